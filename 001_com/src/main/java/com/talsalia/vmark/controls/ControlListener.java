package com.talsalia.vmark.controls;

public interface ControlListener {
    void onReset();

    void onCommit();

    void onChange(int evt);

    void onClose();
}
