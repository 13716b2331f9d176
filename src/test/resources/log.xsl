<?xml version="1.0" encoding="UTF-8"?>
<!-- renders a log entity's pairs as "key=value;" lines -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
  <xsl:output method="text"/>
  <xsl:template match="/log">
    <xsl:for-each select=".//p"><xsl:value-of select="k"/>=<xsl:value-of select="v"/>;</xsl:for-each>
  </xsl:template>
</xsl:stylesheet>
