package com.brideno.helper;

/** What the terms screen reports: the terms were accepted or declined, from a screen (class name). */
public interface ListenerTermActions {
    void onClickAccept(String from);

    void onClickDecline(String from);
}
