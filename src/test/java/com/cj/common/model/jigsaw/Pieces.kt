package com.cj.common.model.jigsaw

/** Pieces of a 36-piece image as the pack json gives them: 110 wide with their tabs, 100 apart. */
fun testPieces(vararg indexes: Int): HashMap<Int, CJPiece> {
    val map = HashMap<Int, CJPiece>()
    for (i in indexes) {
        // Index i is row-major over 6 columns: i = 8 gives column 1, row 1, so the last two
        // arguments are (100, 100).
        val piece = CJPiece(0, 0, 110, 110, (i - 1) % 6 * 100, (i - 1) / 6 * 100)
        piece.setIndexAndEdge(i, Difficulty(Difficulty.DIFFICULTY_36))
        piece.resetToInitMatrix(1f)
        map[i] = piece
    }
    return map
}
