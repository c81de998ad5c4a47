package fr.quamevia.domain

/** A date fragment read off the label before deciding what it means. */
internal data class DateCandidate(val day: Int, val month: Int, val year: Int?)
