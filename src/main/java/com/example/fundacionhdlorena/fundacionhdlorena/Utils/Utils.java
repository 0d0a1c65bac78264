/*
 * Shared base URLs for the game server's v1 API and its user endpoints.
 */
package com.example.fundacionhdlorena.fundacionhdlorena.Utils;

public class Utils {
    public static final String URL_API_V1 = "http://game-server.example/api/v1/";
    public static final String URL_API_USERS = "http://game-server.example/api/users/";

}
