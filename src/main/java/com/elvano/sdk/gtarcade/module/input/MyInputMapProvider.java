/*
 * Gives the Play Games input-mapping library the game's key bindings, built from a caller-supplied
 * map of string ids to labels. Each id from "1" to "11" that is present with a non-null value
 * becomes one action. The action's label is the value's string form, its numeric id is the key
 * parsed as an integer, and its control is a fixed key, key chord or axis chosen by that id. Ids
 * that are missing or map to null are left out, so the map decides which of these fixed bindings
 * appear. All resulting actions go into one group called "Controls", returned together with mouse
 * settings whose two flags are both true.
 */
package com.elvano.sdk.gtarcade.module.input;

import android.view.KeyEvent;
import android.view.MotionEvent;

import com.google.android.libraries.play.games.inputmapping.InputMappingProvider;
import com.google.android.libraries.play.games.inputmapping.datamodel.InputAction;
import com.google.android.libraries.play.games.inputmapping.datamodel.InputControls;
import com.google.android.libraries.play.games.inputmapping.datamodel.InputGroup;
import com.google.android.libraries.play.games.inputmapping.datamodel.InputMap;
import com.google.android.libraries.play.games.inputmapping.datamodel.MouseSettings;
import com.elvano.sdk.gtarcade.module.base.GtaLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class MyInputMapProvider implements InputMappingProvider {

    //定义一个map
    Map<String, Object> map;

    public MyInputMapProvider(Map<String, Object> map) {
        this.map = map;
    }

    /**
     * Builds a new InputMap on each call. Actions are added in the order the blocks appear (6,
     * then 1 to 5, then 7 to 11), not in numeric order.
     */
    public InputMap onProvideInputMap() {
        GtaLog.i("onProvideInputMap:");
        List<InputAction> arrayList = new ArrayList<>();

        // Id 6 binds no keys and only MotionEvent.AXIS_Y.
        String key = "6";
        // Both checks are needed: a key that is present but mapped to null is skipped just like a
        // missing one.
        if (map.containsKey(key)) {
            if (map.get(key) != null) {
                // String.valueOf accepts any value type; for example, an Integer 5 becomes the
                // label "5".
                String leftStickUpCallback = String.valueOf(map.get(key));
                InputAction leftStickUp = InputAction.create(
                        leftStickUpCallback, Integer.parseInt(key),
                        InputControls.create(
                                Collections.emptyList(), 
                                Collections.singletonList(MotionEvent.AXIS_Y)
                                ));
                arrayList.add(leftStickUp);
            }
        }

        key = "1";
        if (map.containsKey(key)) {
            if (map.get(key) != null) {
                String sigleClickCallBack = String.valueOf(map.get(key));
                // The id comes from parsing the key itself, so "1" gives action id 1; the keys are
                // fixed numeric strings, so parseInt cannot fail here.
                InputAction buttonB = InputAction.create(
                        sigleClickCallBack,
                        Integer.parseInt(key),
                        InputControls.create(
                                Collections.singletonList(KeyEvent.KEYCODE_W),
                                Collections.emptyList()
                        ));
                arrayList.add(buttonB);
            }
        }

        key = "2";
        if (map.containsKey(key)) {
            if (map.get(key) != null) { 
                String doubleClickCallBack = String.valueOf(map.get(key));
                // Ids 1 to 4 bind W, S, A and D in that order, each as a single key with no axis.
                InputAction buttonB = InputAction.create(
                        doubleClickCallBack,
                        Integer.parseInt(key),
                        InputControls.create(
                                Collections.singletonList(KeyEvent.KEYCODE_S),
                                Collections.emptyList()
                             ));
                arrayList.add(buttonB);
            }
        }

        key = "3";
        if (map.containsKey(key)) {
            if (map.get(key) != null) {
                String longClickCallBack = String.valueOf(map.get(key));
                
                InputAction buttonB = InputAction.create(
                        longClickCallBack,
                        Integer.parseInt(key),
                        InputControls.create(
                                Collections.singletonList(KeyEvent.KEYCODE_A),
                                Collections.emptyList()
                            ));
                arrayList.add(buttonB);
            }
        }

        key = "4";
        if (map.containsKey(key)) {
            if (map.get(key) != null) {
                String longClickCallBack = String.valueOf(map.get(key));
                InputAction buttonB = InputAction.create(
                        longClickCallBack,
                        Integer.parseInt(key),
                        InputControls.create(
                                Collections.singletonList(KeyEvent.KEYCODE_D),
                                Collections.emptyList()
                                ));
                arrayList.add(buttonB);
            }
        }

        key = "5";
        if (map.containsKey(key)) {
            if (map.get(key) != null) {
                String longClickCallBack = String.valueOf(map.get(key));
                // Id 5 binds the space bar alone.
                InputAction buttonB = InputAction.create(
                        longClickCallBack,
                        Integer.parseInt(key),
                        InputControls.create(
                                Collections.singletonList(KeyEvent.KEYCODE_SPACE),
                                Collections.emptyList()
                                ));
                arrayList.add(buttonB);
            }
        }

        key = "7";
        if (map.containsKey(key)) {
            if (map.get(key) != null) {
                String longClickCallBack = String.valueOf(map.get(key));
                // Id 7 puts left Shift and Space in one key list, so the action is tied to that
                // two-key combination rather than to either key alone.
                InputAction buttonB = InputAction.create(
                        longClickCallBack,
                        Integer.parseInt(key),
                        InputControls.create(
                                Arrays.asList(KeyEvent.KEYCODE_SHIFT_LEFT, KeyEvent.KEYCODE_SPACE),
                                Collections.emptyList()
                                ));
                arrayList.add(buttonB);
            }
        }

        key = "8";
            if (map.containsKey(key)) {
                if (map.get(key) != null) {
                    String longClickCallBack = String.valueOf(map.get(key));
                    // Id 8 combines left Shift with MotionEvent.AXIS_Y in one control.
                    InputAction buttonB = InputAction.create(
                            longClickCallBack,
                            Integer.parseInt(key),
                            InputControls.create(
                                    Collections.singletonList(KeyEvent.KEYCODE_SHIFT_LEFT),
                                    Collections.singletonList(MotionEvent.AXIS_Y)
                                    ));
                    arrayList.add(buttonB);
                }
            }

                key = "9";
                if (map.containsKey(key)) {
                    if (map.get(key) != null) {
                        String longClickCallBack = String.valueOf(map.get(key));
                        // Ids 9 and 10 bind no keys and pass the literal axis values 5 and 6 to
                        // InputControls.
                        InputAction buttonB = InputAction.create(
                                longClickCallBack,
                                Integer.parseInt(key),
                                InputControls.create(
                                        Collections.emptyList(),
                                        Collections.singletonList(5)
                                       ));
                        arrayList.add(buttonB);
                    }
                }

                key = "10";
                if (map.containsKey(key)) {
                    if (map.get(key) != null) {
                        String longClickCallBack = String.valueOf(map.get(key));
                        InputAction buttonB = InputAction.create(
                                longClickCallBack,
                                Integer.parseInt(key),
                                InputControls.create(
                                    Collections.emptyList(),
                                    Collections.singletonList(6)
                                ));
                        arrayList.add(buttonB);
                    }
                }

        key =  "11";
        if (map.containsKey(key)) {
            if (map.get(key) != null) {
                String doubleClickCallBack = String.valueOf(map.get(key));
                    // Id 11 binds Escape.
                    InputAction doubleClick = InputAction.create(
                            doubleClickCallBack,
                            Integer.parseInt(key),
                            InputControls.create(
                                    Collections.singletonList(KeyEvent.KEYCODE_ESCAPE),
                                    Collections.emptyList()
                            ));
                    arrayList.add(doubleClick);
            }
        }

        // Every action shares this one group; when the map holds none of the ids, the group is
        // still created with an empty list.
        InputGroup inputGroup = InputGroup.create(
                "Controls",
                arrayList
        );

        ArrayList<InputGroup> inputGroups = new ArrayList<>();
        inputGroups.add(inputGroup);
        // Both MouseSettings flags are set to true.
        MouseSettings mouseSetting = MouseSettings.create(true, true);
        return InputMap.create(inputGroups, mouseSetting);
    }
}
