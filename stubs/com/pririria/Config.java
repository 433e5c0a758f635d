/*
 * Stand-in for the EPUB reader library com.pririria, which no registry serves: the reader's
 * settings, of which the stand-in keeps the allowed scroll direction.
 */
package com.pririria;

public class Config {

    public enum AllowedDirection {
        ONLY_VERTICAL, ONLY_HORIZONTAL, VERTICAL_AND_HORIZONTAL
    }

    private AllowedDirection allowedDirection = AllowedDirection.ONLY_VERTICAL;

    public AllowedDirection getAllowedDirection() {
        return allowedDirection;
    }

    public Config setAllowedDirection(AllowedDirection allowedDirection) {
        this.allowedDirection = allowedDirection;
        return this;
    }
}
