package com.radaee.view;

/** Stand-in for the Radaee PDF SDK's page on screen; the stand-in reports no annotations. */
public class PDFVPage {
}
