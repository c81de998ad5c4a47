package fr.quamevia.domain

/** Rôle d'une date : DLC, ponte ou inconnu. */
private enum class Role { DLC, LAYING, UNKNOWN }
