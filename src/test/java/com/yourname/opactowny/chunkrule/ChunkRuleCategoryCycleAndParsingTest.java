/*
 * Unit checks of static helpers of the chunk rule manager, with no server started. They cover the
 * order in which a rule value steps to the next one, with a separate order for pvp. They also
 * cover how typed words become stored rule values, and how values, categories and actions become
 * display labels.
 */
package com.yourname.opactowny.chunkrule;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import static com.yourname.opactowny.chunkrule.ChunkRuleManager.getNextCategory;
import static com.yourname.opactowny.chunkrule.ChunkRuleManager.parseRuleValue;
import static org.junit.jupiter.api.Assertions.assertEquals;

class ChunkRuleCategoryCycleAndParsingTest {
    @Test
    void categoriesCycleAndPvpHasItsOwnCycle() {
        List<String> seen = new ArrayList<>();
        String value = "DEFAULT";
        do {
            value = getNextCategory("doors", value);
            seen.add(value);
        } while (!value.equals("DEFAULT") && seen.size() < 10);
        // Seven steps: six categories from ALL down to DENY, then back to DEFAULT.
        assertEquals(List.of("ALL", "ALLIES", "RESIDENT", "MILITARY", "MINISTERS", "DENY", "DEFAULT"), seen);
        // DENY_ALL is outside the ordinary cycle and leads to its first step, and the current
        // value is matched without regard to case.
        assertEquals("ALL", getNextCategory("chests", "DENY_ALL"));
        assertEquals("ALLIES", getNextCategory("chests", "all"));

        assertEquals("DENY", getNextCategory("pvp", "DEFAULT"));
        assertEquals("ALLOW", getNextCategory("pvp", "DENY"));
        // The action name is matched ignoring case, and with false DENY_ALL still steps to ALLOW.
        assertEquals("ALLOW", getNextCategory("PvP", "DENY_ALL", false));
        // With true the pvp cycle runs ALLOW, DENY, DENY_ALL and back to ALLOW; with no flag DENY
        // goes straight back to ALLOW.
        assertEquals("DENY", getNextCategory("pvp", "ALLOW", true));
        assertEquals("DENY_ALL", getNextCategory("pvp", "DENY", true));
        assertEquals("ALLOW", getNextCategory("pvp", "DENY_ALL", true));
    }

    @Test
    void ruleValuesParseAndShow() {
        // Input is trimmed and case-folded, and several synonyms, some of them Russian, map to one
        // stored value.
        assertEquals("ALL", parseRuleValue(" allow "));
        assertEquals("ALL", parseRuleValue("on"));
        assertEquals("ALLIES", parseRuleValue("Ally"));
        assertEquals("RESIDENT", parseRuleValue("citizen"));
        assertEquals("MILITARY", parseRuleValue("только военные"));
        assertEquals("MINISTERS", parseRuleValue("minister"));
        assertEquals("DENY_ALL", parseRuleValue("мир"));
        assertEquals("DENY", parseRuleValue("Mayor"));
        // Unknown words and null fall back to DEFAULT rather than failing.
        assertEquals("DEFAULT", parseRuleValue("sideways"));
        assertEquals("DEFAULT", parseRuleValue(null));

        assertEquals("Peace zone", ChunkRuleManager.getRuleDisplayName("pvp", "PEACE"));
        // For pvp the labels describe the switch state and the value is matched loosely: off reads
        // as PvP off, and null as PvP on.
        assertEquals("PvP off", ChunkRuleManager.getRuleDisplayName("PVP", "off"));
        assertEquals("PvP on", ChunkRuleManager.getRuleDisplayName("pvp", null));
        assertEquals("Everyone", ChunkRuleManager.getRuleDisplayName("doors", "ALLOW"));
        assertEquals("Leaders only", ChunkRuleManager.getCategoryDisplayName("leaders"));
        // An unknown category gets the default label, while an unknown action name is returned
        // unchanged.
        assertEquals("Members (default)", ChunkRuleManager.getCategoryDisplayName("sideways"));
        assertEquals("Doors", ChunkRuleManager.getActionDisplayName("DOORS"));
        assertEquals("flying", ChunkRuleManager.getActionDisplayName("flying"));
    }
}
