/*
 * Adds nothing to BaseRepository; App registers it as a single.
 */
package app.repository

import app.base.BaseRepository

class PartnerRepository : BaseRepository()
