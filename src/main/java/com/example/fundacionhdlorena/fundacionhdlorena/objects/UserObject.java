/*
 * Holds one user's id, avatar number, display name, login name, password and token as plain
 * get/set pairs. Each field starts at 0 or an empty string, never null, so a fresh object read
 * before any setter returns those defaults.
 */
package com.example.fundacionhdlorena.fundacionhdlorena.objects;

public class UserObject {
    private int id = 0;
    private int avatar = 0;
    private String name = "";
    private String username = "";
    private String password = "";
    /**
     * The tests append this value as api_token to /api/v1/ calls, so it must be the token the
     * server issued at registration.
     */
    private String token = "";

    public void setId(int id){
        this.id = id;
    }

    public void setAvatar(int avatar){
        this.avatar = avatar;
    }

    public void setName(String name){
        this.name = name;
    }

    public void setUsername(String username){
        this.username = username;
    }

    public void setPassword(String password){
        this.password = password;
    }

    public void setToken(String token){
        this.token = token;
    }

    public int getId(){
        return this.id;
    }

    public int getAvatar(){
        return this.avatar;
    }

    public String getName(){
        return this.name;
    }

    public String getUsername(){
        return this.username;
    }

    public String getPassword(){
        return this.password;
    }

    public String getToken(){
        return this.token;
    }
}
