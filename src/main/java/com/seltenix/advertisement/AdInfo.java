package com.seltenix.advertisement;

/**
 * One ad network in a weighted list of Protocol (banner, fullscreen or video): its name, its
 * weight, how often it was shown, and how far its shows are below its share of the weights.
 * Sorting puts the network furthest below its share first, so the shows follow the weights.
 */
public class AdInfo implements Comparable<AdInfo> {
    private String  m_sName;
    private int     m_iDefaultWeight;
    private int     m_iWeight;
    // True until a weight is set, and again after clearWeight; Protocol then adds its current
    // default weight to the list's total in place of this network's own.
    private boolean m_bUseDefaultWeight = true;
    private int     m_iShowCount        = 0;
    // This network's share of the total weight, and its share of the total shows.
    private double  m_fValue            = 0;
    private double  m_fComparValue      = 0;

    /**
     * @param sName          the network's name, as SetAdViewWeight and the Show switches spell it
     * @param iDefaultWeight the weight the network counts for its own share while on the default
     */
    public AdInfo(String sName, int iDefaultWeight) {
        m_sName = sName;
        m_iDefaultWeight = iDefaultWeight;
        // A new network starts on its default weight and stays flagged as default until setWeight.
        m_iWeight = iDefaultWeight;
    }

    public String getName() {
        return m_sName;
    }

    public int getWeight() {
        return m_iWeight;
    }

    /**
     * Any int is accepted; a weight of 0 gives a share of 0.
     */
    public void setWeight(int iWeight) {
        m_iWeight = iWeight;
        m_bUseDefaultWeight = false;
    }

    /**
     * Back to the default weight. With every network on the default, their shares are equal,
     * so the fewest shown goes first.
     */
    public void clearWeight() {
        m_iWeight = m_iDefaultWeight;
        m_bUseDefaultWeight = true;
    }

    public boolean isUseDefaultWeight() {
        return m_bUseDefaultWeight;
    }

    public int getShowCount() {
        return m_iShowCount;
    }

    public void addShowCount() {
        ++m_iShowCount;
    }

    /** Works out this network's share of fAllWeight (0 when the total is 0). */
    public void countValue(double fAllWeight) {
        // Worked example: weights 3 and 1 make a total of 4, so the shares are 0.75 and 0.25.
        m_fValue = fAllWeight > 0 ? m_iWeight / fAllWeight : 0;
    }

    /** Works out this network's share of fAllShowCount (0 before any show). */
    public void countComparValue(double fAllShowCount) {
        // Worked example: 1 and 3 shows out of 4 give 0.25 and 0.75.
        m_fComparValue = fAllShowCount > 0 ? m_iShowCount / fAllShowCount : 0;
    }

    /** The network whose shows are furthest below its weight's share comes first. */
    @Override
    public int compareTo(AdInfo pOther) {
        // The arguments are reversed, so the larger gap sorts first. With the numbers above, the
        // gaps are 0.5 and -0.5, so the first network goes first. Equal gaps compare as 0.
        return Double.compare(pOther.m_fValue - pOther.m_fComparValue, m_fValue - m_fComparValue);
    }
}
