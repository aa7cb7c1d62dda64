package com.ralriren.utils;

/**
 * Where a share goes: one of the social apps offered in the share dialogs, the partner transfer
 * app (XD), email, or the system's own chooser (MORE).
 */
public enum OfflineShareType {
    FB,
    WA,
    MESSENGER,
    TW,
    INS,
    SNAPCHAT,
    THREAD,
    LINE,
    EMAIL,
    XD,
    MORE
}
