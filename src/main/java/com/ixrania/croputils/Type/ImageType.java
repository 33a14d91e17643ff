/*
 * Enum of six image-kind constants, whose declaration order fixes their ordinal values.
 */
package com.ixrania.croputils.Type;

public enum ImageType {
	NINE_PIC, FOUR_PIC, SIX_PIC, DIY_PIC, QQ_IMAGE, NONE;
}
