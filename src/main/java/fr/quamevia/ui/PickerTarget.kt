package fr.quamevia.ui

/** Which tappable date field opened the picker. */
internal enum class PickerTarget { DLC, LAYING }
