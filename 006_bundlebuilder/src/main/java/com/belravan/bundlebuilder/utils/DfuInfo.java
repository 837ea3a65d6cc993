/*
 * Holds the strings that DfuUtils.getDfuInfo pulls out of a binary file (revision, ELF file name,
 * build date, build version, build branch), plus a name taken from the file name, and turns the
 * revision and build version into a dotted version string.
 */
package com.belravan.bundlebuilder.utils;

public class DfuInfo {
    private String name;

    String swRev;
    String elfFile;
    String buildDate;
    String buildVersion;
    String buildBranch;

    public String getSwRev() {
        return swRev;
    }

    public void setSwRev(String swRev) {
        this.swRev = swRev;
    }

    public String getElfFile() {
        return elfFile;
    }

    public void setElfFile(String elfFile) {
        this.elfFile = elfFile;
    }

    public String getBuildDate() {
        return buildDate;
    }

    public void setBuildDate(String buildDate) {
        this.buildDate = buildDate;
    }

    public String getBuildVersion() {
        return buildVersion;
    }

    public void setBuildVersion(String buildVersion) {
        this.buildVersion = buildVersion;
    }

    public String getBuildBranch() {
        return buildBranch;
    }

    public void setBuildBranch(String buildBranch) {
        this.buildBranch = buildBranch;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getVersion() {
        if (swRev != null && swRev.length() > 0 && buildVersion != null && buildVersion.length() > 0) {
            String fwVersion = swRev.substring(swRev.length() - 6);
            try {
                int v1 = Integer.parseInt(fwVersion.substring(0, 2));
                int v2 = Integer.parseInt(fwVersion.substring(2, 4));
                int v3 = Integer.parseInt(fwVersion.substring(4, 6));
                return v1 + "." + v2 + "." + v3 + "." + buildVersion;
            }
            catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return null;
    }
}
