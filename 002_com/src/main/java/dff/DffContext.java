package dff;

/**
 * One row of the dff_contexts table: a descriptive flexfield context as DbWorker.findDffContext
 * and DbWorker.queryDffContexts read it. The download status is "Y" once the context's segments
 * have been fetched from the server (NetworkUtils sets it through DbWorker.updateDffDownloadStatus).
 */
public class DffContext {
    private String rowId;
    private String dffCode;
    private String contextCode;
    private String contextIdentifier;
    private boolean enabled;
    private boolean isProtected;
    private boolean multiRow;
    private boolean translatable;
    private String name;
    private String description;
    private String instructionHelp;
    private String dffDownloadStatus;

    public void setRowId(String rowId) { this.rowId = rowId; }
    public void setDffCode(String dffCode) { this.dffCode = dffCode; }
    public void setContextCode(String contextCode) { this.contextCode = contextCode; }
    public void setContextIdentifier(String contextIdentifier) { this.contextIdentifier = contextIdentifier; }
    public void setEnabled(boolean enabled) { this.enabled = enabled; }
    public void setProtected(boolean isProtected) { this.isProtected = isProtected; }
    public void setMultiRow(boolean multiRow) { this.multiRow = multiRow; }
    public void setTranslatable(boolean translatable) { this.translatable = translatable; }
    public void setName(String name) { this.name = name; }
    public void setDescription(String description) { this.description = description; }
    public void setInstructionHelp(String instructionHelp) { this.instructionHelp = instructionHelp; }
    public void setDffDownloadStatus(String dffDownloadStatus) { this.dffDownloadStatus = dffDownloadStatus; }

    /** The context code, as descriptive_flex.context stores it. */
    public String getContext() { return contextCode; }
    public String getContextIdentifier() { return contextIdentifier; }

    public boolean isDownloaded() { return "Y".equals(dffDownloadStatus); }
}
