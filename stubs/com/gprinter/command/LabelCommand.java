package com.gprinter.command;

import java.nio.charset.Charset;
import java.util.Vector;

/**
 * Stand-in for the Gprinter SDK's label command builder: TSPL text, GB18030-encoded, for the
 * members the app calls.
 */
public class LabelCommand {

    private final StringBuilder command = new StringBuilder();

    public enum DIRECTION { BACKWARD }

    public enum MIRROR { NORMAL }

    public enum EEC { LEVEL_L }

    public enum ROTATION { ROTATION_0 }

    public enum FONTTYPE { SIMPLIFIED_CHINESE }

    public enum FONTMUL { MUL_1, MUL_2, MUL_3 }

    public enum FOOT { F5 }

    private void add(String line) {
        command.append(line).append("\r\n");
    }

    public void addGap(int gap) {
        add("GAP " + gap + " mm,0 mm");
    }

    public void addDirection(DIRECTION direction, MIRROR mirror) {
        // Writes a fixed line and ignores both arguments, where the SDK writes the given direction
        // and mirror.
        add("DIRECTION 1,0");
    }

    public void addReference(int x, int y) {
        add("REFERENCE " + x + "," + y);
    }

    public void addTear(EscCommand.ENABLE enable) {
        add("SET TEAR " + enable);
    }

    public void addCls() {
        add("CLS");
    }

    public void addQRCode(int x, int y, EEC level, int cellWidth, ROTATION rotation, String data) {
        add("QRCODE " + x + "," + y + ",L," + cellWidth + ",A,0,\"" + data + "\"");
    }

    public void addText(int x, int y, FONTTYPE font, ROTATION rotation, FONTMUL xMul, FONTMUL yMul, String text) {
        // Font and rotation are ignored and fixed to TSS24.BF2 and 0, where the SDK writes the
        // ones given.
        add("TEXT " + x + "," + y + ",\"TSS24.BF2\",0," + (xMul.ordinal() + 1) + "," + (yMul.ordinal() + 1) + ",\"" + text + "\"");
    }

    public void addPrint(int sets, int copies) {
        add("PRINT " + sets + "," + copies);
    }

    public void addCashdrwer(FOOT foot, int onTime, int offTime) {
        add("CASHDRAWER 1," + onTime + "," + offTime);
    }

    public Vector<Byte> getCommand() {
        Vector<Byte> bytes = new Vector<>();
        for (byte b : command.toString().getBytes(Charset.forName("GB18030"))) {
            bytes.add(b);
        }
        return bytes;
    }
}
