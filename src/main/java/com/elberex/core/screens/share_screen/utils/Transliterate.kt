/*
 * Builds the result one character at a time from a title that may be null: Cyrillic letters come
 * from the table, other letters, digits, '-' and '.' stay, and each other character becomes '_'.
 */
package com.elberex.core.screens.share_screen.utils

/**
 * Turns a title into a Latin file name: Cyrillic letters are transliterated, characters a file name
 * cannot hold become "_".
 */
object Transliterate {

    /**
     * Keys are lowercase only; ъ and ь map to empty text and drop out.
     */
    private val letters = mapOf(
        'а' to "a", 'б' to "b", 'в' to "v", 'г' to "g", 'д' to "d", 'е' to "e", 'ё' to "e", 'ж' to "zh",
        'з' to "z", 'и' to "i", 'й' to "y", 'к' to "k", 'л' to "l", 'м' to "m", 'н' to "n", 'о' to "o",
        'п' to "p", 'р' to "r", 'с' to "s", 'т' to "t", 'у' to "u", 'ф' to "f", 'х' to "kh", 'ц' to "ts",
        'ч' to "ch", 'ш' to "sh", 'щ' to "shch", 'ъ' to "", 'ы' to "y", 'ь' to "", 'э' to "e", 'ю' to "yu",
        'я' to "ya"
    )

    @JvmStatic
    fun transliterate(text: String?): String = buildString {
        text.orEmpty().forEach { c ->
            val latin = letters[c.lowercaseChar()]
            when {
                // Case is kept on the first Latin letter, so "Щука 1" gives "Shchuka_1".
                latin != null -> append(if (c.isUpperCase()) latin.replaceFirstChar { it.uppercaseChar() } else latin)
                c.isLetterOrDigit() || c == '-' || c == '.' -> append(c)
                else -> append('_')
            }
        }
    }
}
