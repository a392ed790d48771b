// Stand-in for the Bukkit server API, written for running and testing JalriVel here (see README).
package org.bukkit;

public final class ChatColor {

    private ChatColor() { }

    /** altColorChar before a colour or format code becomes '§'; any other text is left as it is. */
    public static String translateAlternateColorCodes(char altColorChar, String text) {
        char[] chars = text.toCharArray();
        for (int i = 0; i < chars.length - 1; i++) {
            if (chars[i] == altColorChar && "0123456789abcdefklmnorABCDEFKLMNOR".indexOf(chars[i + 1]) >= 0) {
                chars[i] = '§';
                chars[i + 1] = Character.toLowerCase(chars[i + 1]);
            }
        }
        return new String(chars);
    }
}
