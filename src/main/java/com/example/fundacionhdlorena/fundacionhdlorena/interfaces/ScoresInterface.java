/*
 * Callback that delivers a UserObject paired with a ScoreObject in a single call.
 */
package com.example.fundacionhdlorena.fundacionhdlorena.interfaces;

import com.example.fundacionhdlorena.fundacionhdlorena.objects.ScoreObject;
import com.example.fundacionhdlorena.fundacionhdlorena.objects.UserObject;

public interface ScoresInterface {
    public void scores(UserObject user, ScoreObject score);
}
