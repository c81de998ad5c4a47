package fr.quamevia.domain

/** Rôle d'une date : DLC, ponte ou inconnu. */
internal enum class Role { DLC, LAYING, UNKNOWN }
