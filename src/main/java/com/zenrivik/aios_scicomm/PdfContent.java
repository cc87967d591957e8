/*
 * Pairs an id with PDF bytes held in encodePdf.
 */
package com.zenrivik.aios_scicomm;

public class PdfContent {
    Integer id;
    byte[] encodePdf;
}
