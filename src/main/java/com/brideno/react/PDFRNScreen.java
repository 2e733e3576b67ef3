/*
 * Hosts its React Native component with the tab id and the given PDF address under pdfURI.
 */
package com.brideno.react;

public class PDFRNScreen extends ReactScreen {
    public static PDFRNScreen newInstance(String pdfURI, String tabId) {
        PDFRNScreen screen = withProps(new PDFRNScreen(), tabProps(tabId));
        screen.props().putString("pdfURI", pdfURI);
        return screen;
    }
}
