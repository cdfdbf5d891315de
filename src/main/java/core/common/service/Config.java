/*
 * Names the files in one photo's working folder; every name is fixed, so only the folder differs
 * between photos. BackgroundEditorActivity writes its painted mask under getMaskFileName inside
 * that folder.
 */
package core.common.service;

/**
 * The file names of one photo's working folder.
 */
public class Config {
    private final String outPutDir;
    private boolean temp;

    public Config(String outPutDir) {
        this.outPutDir = outPutDir;
    }

    public void setTemp(boolean temp) {
        this.temp = temp;
    }

    public String getOutPutDir() {
        return outPutDir;
    }

    public String getInputFileName() {
        return "input.jpg";
    }

    public String getInputRaw() {
        return "input_raw.jpg";
    }

    public String getMaskFileName() {
        return "mask.png";
    }

    public String getGrayMask() {
        return "gray_mask.png";
    }

    public String getThresholdMask() {
        return "threshold_mask.png";
    }
}
