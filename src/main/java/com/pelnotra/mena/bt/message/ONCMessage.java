package com.pelnotra.mena.bt.message;

/**
 * Reply of the batch-offer check list request (/bol/getclist_v2_newe).
 */
public class ONCMessage {
}
