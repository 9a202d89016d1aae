package com.privavio.app.model;

import java.util.List;

/**
 * The robot user ids of a room.
 */
public class RobotContent {
    private List<String> list;

    public List<String> getList() {
        return list;
    }
}
