// Stand-in for Open Parties and Claims' xaero.pac.common.parties.party.member.PartyMemberRank (OPAC is not served here).
package xaero.pac.common.parties.party.member;

public enum PartyMemberRank {
    MEMBER,
    ADMIN
}
