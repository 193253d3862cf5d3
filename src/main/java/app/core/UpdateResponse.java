package app.core;

/** An update server's response: its header data and either a manifest part or a directive part (each may be null). */
public final class UpdateResponse {
    public final ResponseHeaderData responseHeaderData;
    public final ManifestUpdatePart manifestPart;
    public final DirectivePart directivePart;

    public UpdateResponse(ResponseHeaderData responseHeaderData, ManifestUpdatePart manifestPart, DirectivePart directivePart) {
        this.responseHeaderData = responseHeaderData;
        this.manifestPart = manifestPart;
        this.directivePart = directivePart;
    }
}
