package com.gprinter.command;

/**
 * Stand-in for the Gprinter SDK's result codes.
 */
public class GpCom {

    public enum ERROR_CODE {
        SUCCESS
    }

    public static String getErrorText(ERROR_CODE code) {
        return code.name();
    }
}
