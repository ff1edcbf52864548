/**
 * A stable merge sort of an Object array; subclasses say how two elements of toSort compare,
 * by their positions.
 */
abstract class MergeSort {

    protected Object[] toSort;

    /** Negative, zero or positive as the element at beginLoc sorts before, with or after the one at endLoc. */
    public abstract int compareElementsAt(int beginLoc, int endLoc);

    /**
     * The array is sorted in place; arrays of length 0 or 1 return at once. One scratch buffer of
     * the same length serves every level.
     */
    public void sort(Object[] array) {
        toSort = array;
        sort(0, array.length, new Object[array.length]);
    }

    private void sort(int from, int to, Object[] merged) {
        if (to - from < 2) return;
        int middle = (from + to) / 2;
        sort(from, middle, merged);
        sort(middle, to, merged);
        int left = from, right = middle, out = from;
        while (left < middle && right < to) {
            // On a tie the left element is taken, which keeps equal elements in their input order.
            merged[out++] = toSort[compareElementsAt(left, right) <= 0 ? left++ : right++];
        }
        while (left < middle) merged[out++] = toSort[left++];
        while (right < to) merged[out++] = toSort[right++];
        System.arraycopy(merged, from, toSort, from, to - from);
    }
}
