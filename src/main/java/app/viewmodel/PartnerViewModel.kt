/*
 * Wraps a private PartnerRepository in a ViewModel and declares no members of its own.
 */
package app.viewmodel

import androidx.lifecycle.ViewModel
import app.repository.PartnerRepository

class PartnerViewModel(private val partnerRepository: PartnerRepository) : ViewModel()
