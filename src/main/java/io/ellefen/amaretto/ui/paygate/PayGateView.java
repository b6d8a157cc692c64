/*
 * Callbacks through which the purchase flow updates the pay gate screen.
 */
package io.ellefen.amaretto.ui.paygate;

public interface PayGateView {

    void finishWithSuccessSimple();

    void purchaseDone(String SKU);

    void setWaitScreen(boolean set);

    void complain(String message);

    void alert(String message);
}
