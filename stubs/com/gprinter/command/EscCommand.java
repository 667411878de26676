package com.gprinter.command;

/**
 * Stand-in for the Gprinter SDK's ESC command class: the switch that LabelCommand takes.
 */
public class EscCommand {

    public enum ENABLE {
        ON
    }
}
