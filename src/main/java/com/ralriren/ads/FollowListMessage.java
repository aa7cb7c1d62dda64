package com.ralriren.ads;

import java.util.List;

/**
 * Reply of the follow service: a status and the package names the app follows.
 */
public class FollowListMessage {
    private AdsUnionMessage.Status status;
    private List<String> result;

    public AdsUnionMessage.Status getStatus() {
        return status;
    }

    public List<String> getResult() {
        return result;
    }

    @Override
    public String toString() {
        return "FollowListMessage{result=" + result + "}";
    }
}
