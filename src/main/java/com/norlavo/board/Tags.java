/*
 * Holds the mod version string printed in the pre-init load message.
 */
package com.norlavo.board;

public class Tags {

    public static final String VERSION = "0.2.0";

    private Tags() {}
}
