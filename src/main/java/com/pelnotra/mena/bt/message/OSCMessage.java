package com.pelnotra.mena.bt.message;

/**
 * Reply of the batch-offer checked list post (/bol/getolist_newe).
 */
public class OSCMessage {
}
