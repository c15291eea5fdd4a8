package com.galnodor.ui.wallet.addCard

/**
 * The add-card screen: a page of the backend where the card is entered.
 */
interface AddCardViewable {
    /**
     * Loads the page for this client, signed in with the Parse session token.
     */
    fun showWebView(sessionToken: String, clientId: String)

    fun showLoadError()

    fun onBack()
}
