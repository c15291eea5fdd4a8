package com.galnodor.ui.account.singup

class SignUpPresenter {

    companion object {
        private val genders = listOf("Masculino", "Feminino", "Outro")

        /**
         * The stored gender for a label typed or picked by the user, or "" when it is none of
         * the listed ones.
         */
        fun mapGender(label: String): String =
            genders.firstOrNull { it.equals(label.trim(), ignoreCase = true) }.orEmpty()

        /**
         * The stored gender for the gender Facebook reports ("male", "female" or another value).
         */
        fun genderMapper(facebookGender: String): String = when (facebookGender.lowercase()) {
            "male" -> genders[0]
            "female" -> genders[1]
            else -> genders[2]
        }
    }
}
