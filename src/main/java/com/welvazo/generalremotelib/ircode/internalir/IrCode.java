package com.welvazo.generalremotelib.ircode.internalir;

import android.os.Build;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

class IrCode {

    /**
     * This class is here to separate the IR frequency from the raw hex code.
     * This is a helper class of IrController, dont use it on its own.
     * Holds the hex code as received, does the magic of switching it to decimal and removes the
     * frequency, outputting them separately.
     */

    private String rawHex;
    private String rawDecWithFreq;
    private int freq;
    private String[] decArray;
    private int[] decArrayInt;
    private int[] irSend;

    /**
     * The steps run in this order because each one reads what the one before it set. The decimal
     * string comes first, then the frequency, then the string and int arrays, then the transmit
     * array.
     */
    IrCode(String hex) {
        this.rawHex = hex;
        setRawDecWithFreq();
        setFreq();
        setDecArray();
        setDecArrayInt();
        setIrSend();
    }

    /**
     * @return returns the frequency in int format
     */
    int getFreq() {
        return freq;
    }

    private void setFreq() {
        // This assumes rawDecWithFreq has at least one comma. hex2dec always appends one after
        // every item, so it does.
        int freqEndPosition = rawDecWithFreq.indexOf(",");
        freq = Integer.parseInt(rawDecWithFreq.substring(0, freqEndPosition));
    }

    /**
     * @return returns the IR code in decimal with freq(first digit) in string format,
     * including all the ',' between the numbers. example: 555555,0,1,2,3,4,5,6,7,7,7,7,6,,5,,5
     */
    String getRawDecWithFreq() {
        return rawDecWithFreq;
    }

    private void setRawDecWithFreq() {
        rawDecWithFreq = hex2dec(rawHex);
    }

    private void setDecArray() {
        int freqEndPosition = rawDecWithFreq.indexOf(",");
        // String.split drops trailing empty strings, so the trailing comma from hex2dec adds no
        // extra element. For "38028,343,172," this gives ["343","172"].
        decArray = rawDecWithFreq.substring(freqEndPosition + 1).split(",");
    }

    private void setDecArrayInt() {
        int[] temp = new int[decArray.length];
        for (int i = 0; i < decArray.length; i++) {
            temp[i] = Integer.parseInt(decArray[i]);
        }
        decArrayInt = temp;
    }

    /**
     * @return returns the decimal IR code with NO frequency in an int array format after a few
     * calculations.
     * This is what should be used in the "transmit" command.
     */
    int[] decIntArray() {
        return irSend;
    }

    /**
     * The conversion changes decArrayInt in place. After it runs, irSend and decArrayInt are the
     * same array.
     */
    private void setIrSend() {
        irSend = cyclesToMicros(decArrayInt, freq);
    }


    //------------------------------- OTHER METHODS ---------------------------------------

    private String hex2dec(String irData) {
        // The first token is skipped and the second is the hex frequency word. The third and
        // fourth tokens are skipped, and every remaining token is hex. For example, "0000 006D
        // 0022 0002 0157 00AC" has a frequency word of 0x6D = 109, and its burst values are 343
        // and 172.
        List<String> listItems = new ArrayList<>(Arrays.asList(irData.split(" ")));
        listItems.remove(0);
        int freq = Integer.parseInt(listItems.remove(0), 16);
        listItems.remove(0);
        listItems.remove(0);
        for (int i = 0; i < listItems.size(); i++) {
            int itemInt = Integer.parseInt(listItems.get(i), 16);
            listItems.set(i, Integer.toString(itemInt));
        }
        // For 109: 1000000 / (109 * 0.241246) = 38028.87, which truncates to 38028. The output is
        // "38028,343,172,".
        double irFreq = 1000000 / (freq * 0.241246);
        listItems.add(0, Integer.toString((int) irFreq));
        String output = "";
        for (String item : listItems) {
            output += item + ",";
        }
        return output;
    }

    private static int[] cyclesToMicros(int[] irData, int freq) {
        int select = selectFormula();
        if (select != 0) {
            // The division is on ints. With freq 38028 the pulse is 26, so 343 becomes 8918.
            int pulse = 1000000 / freq;
            if (select == 1) {
                for (int i = 0; i < irData.length; i++) {
                    irData[i] = irData[i] * pulse;
                }
            } else if (select == 2) {
                for (int i = 0; i < irData.length; i++) {
                    // Using 343: ceil(343 * 26.2727...) = ceil(9011.55) = 9012.
                    irData[i] = (int) Math.ceil(irData[i] * 26.27272727272727);
                }
            }
        }
        return irData;

    }

    /**
     * Returns 0 when no check matches, and then cyclesToMicros passes the counts through unchanged.
     * The first branch wins, so a device that meets both checks gets formula 1.
     */
    private static int selectFormula() {
        // Approach to select formula by API number needed
        if (Build.MANUFACTURER.equalsIgnoreCase("HTC") || Build.MANUFACTURER.equalsIgnoreCase("LGE") ||
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return 1;
        } else if (Build.MANUFACTURER.equalsIgnoreCase("SAMSUNG")) {
            return 2;
        } else {
            return 0;
        }
    }

}
