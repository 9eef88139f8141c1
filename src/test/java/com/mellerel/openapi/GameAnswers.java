package com.mellerel.openapi;

import com.elvano.Eventually;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Test helper: a game listener for MelleRel.init that keeps each module result, read back by
 * module and action as JSON.
 */
public final class GameAnswers implements OnMelleRelListener {
    private final List<String[]> answers = new CopyOnWriteArrayList<>();

    @Override
    public void onMelleRel(String module, String action, String result) {
        answers.add(new String[] {module, action, result});
    }

    /** The results of the module's action so far. */
    public List<JSONObject> of(String module, String action) {
        List<JSONObject> results = new ArrayList<>();
        for (String[] answer : answers) {
            if (answer[0].equals(module) && answer[1].equals(action)) {
                try {
                    results.add(new JSONObject(answer[2]));
                } catch (JSONException e) {
                    throw new AssertionError(answer[2], e);
                }
            }
        }
        return results;
    }

    /** Lets the app run until the module's action has count results; returns them all. */
    public List<JSONObject> await(String module, String action, int count) throws InterruptedException {
        Eventually.until(() -> of(module, action).size() >= count);
        return of(module, action);
    }
}
