package com.ralriren.cloudmessage;

/**
 * Reply of the push topic service (/push/getfcmtopics).
 */
public class TopicMessage {
}
