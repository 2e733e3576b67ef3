/* Stand-in for Mux's analytics SDK (com.mux.stats.sdk), which no registry here serves: the player data the app hands to Mux. */
package com.mux.stats.sdk.core.model;

/**
 * Holds only these six values in plain fields; Mux's class has many more and keeps them as query
 * data for its reports.
 */
public class CustomerPlayerData {
    private String environmentKey;
    private String viewerUserId;
    private String playerName;
    private String playerVersion;
    private Long playerInitTime;
    private String subPropertyId;

    public void setEnvironmentKey(String environmentKey) { this.environmentKey = environmentKey; }
    public String getEnvironmentKey() { return environmentKey; }
    public void setViewerUserId(String viewerUserId) { this.viewerUserId = viewerUserId; }
    public String getViewerUserId() { return viewerUserId; }
    public void setPlayerName(String playerName) { this.playerName = playerName; }
    public String getPlayerName() { return playerName; }
    public void setPlayerVersion(String playerVersion) { this.playerVersion = playerVersion; }
    public String getPlayerVersion() { return playerVersion; }
    public void setPlayerInitTime(Long playerInitTime) { this.playerInitTime = playerInitTime; }
    public Long getPlayerInitTime() { return playerInitTime; }
    public void setSubPropertyId(String subPropertyId) { this.subPropertyId = subPropertyId; }
    public String getSubPropertyId() { return subPropertyId; }
}
