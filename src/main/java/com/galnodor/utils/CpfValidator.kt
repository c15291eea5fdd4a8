package com.galnodor.utils

object CpfValidator {

    /**
     * Checks the two verifier digits of an 11-digit CPF (mask characters are ignored). CPFs made of
     * one repeated digit are refused.
     */
    @JvmStatic
    fun isValid(cpf: String): Boolean {
        val digits = MaskUtils.unmask(cpf).map { it - '0' }
        if (digits.size != 11 || digits.distinct().size == 1) return false
        fun verifier(length: Int): Int {
            val sum = (0 until length).sumOf { digits[it] * (length + 1 - it) }
            val rest = sum % 11
            return if (rest < 2) 0 else 11 - rest
        }
        return verifier(9) == digits[9] && verifier(10) == digits[10]
    }
}
