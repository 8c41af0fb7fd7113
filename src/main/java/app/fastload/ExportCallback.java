package app.fastload;

import java.util.List;

public interface ExportCallback {
    /**
     * From OrderExportTask, ex is null unless a non-IO exception was caught.
     */
    void onResult(Object obj, Exception ex);
    void onListResult(List<String> list, Exception e);
}
