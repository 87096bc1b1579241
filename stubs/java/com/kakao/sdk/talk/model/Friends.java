package com.kakao.sdk.talk.model;

import java.util.List;

/** Stand-in for the Kakao friend list. */
public class Friends {
    private final List<Friend> elements;

    public Friends(List<Friend> elements) {
        this.elements = elements;
    }

    public List<Friend> getElements() {
        return elements;
    }
}
