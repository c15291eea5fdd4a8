/*
 * Main-thread callback that passes the loaded city names to the sign-up view.
 */
package com.galnodor.ui.account.singup

class CitiesLoadedAction(private val presenter: SignUpPresenter,
                         private val cityNames: List<String>) : () -> Unit {

    override fun invoke() {
        presenter.view.showCities(cityNames)
    }

}
