/*
 * Single-method callback delivering a boolean lend-availability answer to its implementer.
 */
package mmm.slpck.gyeongin.ui.search;

public interface BookLendCheckListener {
    void responseLendAble(boolean lendAble);
}
