package app.fastload;

import java.util.List;

public interface ExportCallback {
    /**
     * From OrderExportTask, ex is null unless an exception was caught.
     */
    void onResult(Object obj, Exception ex);
    void onListResult(List<String> list, Exception e);
}
