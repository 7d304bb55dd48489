package com.example.multichatroom.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 聊天室，按房间名判断相等
 */
public class Room {
    public String name;
    public String roomid;
    public List<String> friendList = new ArrayList<>();

    public Room() {
    }

    public Room(String name) {
        this.name = name;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Room)) return false;
        Room room = (Room) o;
        return name == null ? room.name == null : name.equals(room.name);
    }

    @Override
    public int hashCode() {
        return name == null ? 0 : name.hashCode();
    }
}
