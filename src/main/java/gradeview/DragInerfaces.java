package gradeview;

/**
 * Function:拖动接口.
 */
public interface DragInerfaces {
    /**
     * 拖动到最前面.
     */
    void onStart();

    /**
     * 拖动到最后一个点.
     */
    void onEnd();

}
