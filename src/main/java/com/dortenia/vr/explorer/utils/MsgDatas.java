/*
 * Defines integer codes that message senders and handlers share. The fifteen codes run from 0x0B
 * to 0x20 with no two alike, so a handler can switch on them.
 */
package com.dortenia.vr.explorer.utils;

public class MsgDatas {

    public final static int MSG_LOAD_MEDIA_THUMB = 0x0B;
    public final static int MSG_LOAD_DIRECTORY_THUMB = 0x0C;
    public final static int MSG_INSTALL_FINISH = 0x15;
    public final static int MSG_LOAD_APKLIST_FINISH = 0x14;
    public final static int MSG_TOAST_DISMISS = 0x16;
    public final static int MSG_DELETE_FINIFSH = 0x17;
    public final static int MSG_SHOW_PHOTO = 0x18;
    public final static int MSG_LOAD_SORT_PLANE = 0x19;
    public final static int MSG_LOAD_STORAGE_PLANE = 0x1a;
    public final static int MSG_LOAD_MEMORY_PLANE = 0x1b;
    public final static int MSG_LOAD_SDCARD_PLANE = 0x1c;
    public final static int MSG_LOAD_USB_PLANE = 0x1d;
    public final static int MSG_LOAD_FOLDER_TITLE_PLANE = 0x1e;
    public final static int MSG_LOAD_FOLDER_PATHTITLE_PLANE = 0x1f;
    public final static int MSG_LOAD_FOLDER_DELAYED = 0x20;
    /**
     * This is not a message code, and its value of 100 equals none of the codes above.
     */
    public final static int TIME_LOAD_PLANE_DELAYED = 100;
}
