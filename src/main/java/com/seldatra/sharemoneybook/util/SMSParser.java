/*
 * Turns a list of raw text messages into structured payment records by running each message
 * through a fixed sequence of regular-expression stages. Most stages search the remaining text,
 * store the first hit in a ParsedSMS field (date, time, approval, type, user name, totals, card,
 * bank, amounts, shop name) and then delete that text. Later and looser patterns therefore see
 * only what earlier ones left, so the stage order decides which field a fragment lands in. to_num
 * converts matched amount text to numbers, and getTestSMS supplies sample messages for exercising
 * parse. Each step is logged through Utils.gonggaLog.
 */
package com.seldatra.sharemoneybook.util;

import com.seldatra.sharemoneybook.data.SMS.ParsedSMS;
import com.seldatra.sharemoneybook.data.SMS.SMS;

import java.util.ArrayList;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Has only static members and keeps no state between calls.
 */
public class SMSParser {

    /**
     * Returns a new list with one ParsedSMS per message that passed the filters, in input order. A
     * message is kept when some stage found an outgoing-transfer amount, a running total or a
     * fallback amount, or whenever showAllSMS is true. Messages with null text or the rejection
     * marker are dropped in both cases. Fields whose stage found nothing stay unset, which later
     * stages test by comparing the card and money getters with null.
     */
    public static ArrayList<ParsedSMS> parse(ArrayList<SMS> arraySMS, boolean showAllSMS) {
        ArrayList<ParsedSMS> arrayParsedSMS = new ArrayList<>();
        for (int i = 0; i < arraySMS.size(); i++) {
            SMS sms = arraySMS.get(i);
            // A fresh record is made per message, and the raw SMS is attached first so even a
            // record with no parsed fields still points back to its source.
            ParsedSMS parsedSMS = new ParsedSMS();
            parsedSMS.setSms(sms);
            // msg is a working copy that shrinks stage by stage; Strings are immutable, so the
            // text held by the SMS object is not altered by the replacements below.
            String msg = sms.getMsg();

            Utils.gonggaLog("msg = " + msg);
            Utils.gonggaLog("sms.getId = " + sms.getId());
            // Null text is skipped before any contains() call could throw, and the record is not
            // added even when showAllSMS is true.
            if (msg == null) {
                continue;
            }

            Utils.gonggaLog("msg.contains(\"거절\") = " + msg.contains("거절"));
            // Messages containing this marker are discarded outright, regardless of showAllSMS.
            if (msg.contains("거절")) {
                continue;
            }

            // Sender tags are stripped first so their brackets and letters cannot be taken as a
            // card name by the looser card patterns further down.
            msg = msg.replace("[Web발신]", "");
            msg = msg.replace("(Web발신)", "");
            String regex;

            // Messages with this issuer name separate fields with slashes and write dates with a
            // dot. Slashes therefore become spaces and the date pattern switches to the dot form:
            // "승인 470,000원/02.09 18:24" becomes "승인 470,000원 02.09 18:24" and the date found is
            // "02.09".
            if (msg.contains("제주카드")) {
                msg = msg.replaceAll("\\/", " ");
                regex = "\\d{1,2}\\.\\d{1,2}";
            } else {
                // The default date is month/day with one or two digits each, so both "04/06" and
                // "7/5" match; the text is stored as written, without a year.
                regex = "\\d{1,2}\\/\\d{1,2}";
            }

            Utils.gonggaLog("msg = " + msg);
            Utils.gonggaLog("regex = " + regex);
            Pattern p = Pattern.compile(regex);
            Matcher m = p.matcher(msg);
            if (m.find()) {
                Utils.gonggaLog("형식이 맞습니다.");

                Utils.gonggaLog("start(): " + m.start() + ", end(): " + m.end());
                Utils.gonggaLog("group(): " + m.group());
                parsedSMS.setDate(m.group());

                // String.replace removes every occurrence of the matched text, not only the one
                // found. Taking the date out here keeps its digits from being read as an amount
                // later: " 04" in front of "/06" would otherwise fit the fallback amount pattern.
                msg = msg.replace(m.group(), "");
            } else {
                Utils.gonggaLog("형식이 맞지 않습니다.");
            }

            Utils.gonggaLog("msg = " + msg);
            // Matches HH:MM with an optional seconds-and-fraction tail, so "10:31:17.65" is taken
            // whole rather than leaving ":17.65" behind for later stages.
            regex = "(\\d\\d:\\d\\d)(:\\d\\d.\\d\\d)?";
            Utils.gonggaLog("regex = " + regex);
            p = Pattern.compile(regex);
            m = p.matcher(msg);
            if (m.find()) {
                Utils.gonggaLog("형식이 맞습니다.");

                Utils.gonggaLog("start(): " + m.start() + ", end(): " + m.end());
                Utils.gonggaLog("group(): " + m.group());

                parsedSMS.setTime(m.group());

                msg = msg.replace(m.group(), "");
            } else {
                Utils.gonggaLog("형식이 맞지 않습니다.");
            }

            Utils.gonggaLog("msg = " + msg);
            // find returns the leftmost match, and at one position the alternatives are tried in
            // order. "자동납부승인" is therefore taken whole before its "승인" tail is reached, and at a
            // "-" the "-승인" branch takes the dash along. Parentheses around a label are consumed
            // with it.
            regex = "체크 승인|정상처리|(\\(?자동납부승인\\)?)|(\\(?해외승인\\)?)|(-승인)|(\\(?승인\\)?)|(\\(?사용\\)?)|(\\(?취소\\)?)";
            Utils.gonggaLog("regex = " + regex);
            p = Pattern.compile(regex);
            m = p.matcher(msg);
            if (m.find()) {
                Utils.gonggaLog("형식이 맞습니다.");

                Utils.gonggaLog("start(): " + m.start() + ", end(): " + m.end());
                Utils.gonggaLog("group(): " + m.group());

                parsedSMS.setApproval(m.group());

                msg = msg.replace(m.group(), "");
            } else {
                Utils.gonggaLog("형식이 맞지 않습니다.");
            }

            Utils.gonggaLog("msg = " + msg);
            // Records the payment kind, for example "일시불", "( 5개월)" or "3개월할부". The 출금 branch also
            // swallows the following amount, as in "출금    5,000", which the check below turns into
            // money. The longer 출금 phrases come first in the alternation, so they match as
            // themselves.
            regex = "지급|출금 예정입니다\\.|자동이체_KS|체크카드출금|(\\(?일시불\\)?)|(\\(? ?[0-9]{1,2}개월(할부)?\\)?)|출금(\n| +|\t)?[\\d,\\-]+원?|입금";
            Utils.gonggaLog("regex = " + regex);
            p = Pattern.compile(regex);
            m = p.matcher(msg);
            // Set by any stage that finds a transfer amount, a running total or a fallback amount.
            // Together with showAllSMS, it alone decides whether the record is returned.
            boolean isMoneyDetected = false;
            if (m.find()) {
                Utils.gonggaLog("형식이 맞습니다.");

                Utils.gonggaLog("start(): " + m.start() + ", end(): " + m.end());
                Utils.gonggaLog("group(): " + m.group());

                parsedSMS.setType(m.group());

                // Only a plain outgoing-transfer match carries digits: "출금 12,000" gives 12000.
                // The other two 출금 phrases hold no amount, so to_num would yield 0; they are
                // skipped here, which leaves money null for the fallback stages.
                if (m.group().contains("출금")
                        && !m.group().contains("체크카드출금")
                        && !m.group().contains("출금 예정입니다.")) {
                    parsedSMS.setMoney(SMSParser.to_num(m.group()));
                    isMoneyDetected = true;
                    Utils.gonggaLog("isMoneyDetected  here");
                }

                msg = msg.replace(m.group(), "");
            } else {
                Utils.gonggaLog("형식이 맞지 않습니다.");
            }

            Utils.gonggaLog("msg = " + msg);
            // The lookarounds demand a non-Hangul character on each side, so 체크 inside a longer
            // Korean word, or at the very start or end of the text, is ignored. A hit overwrites
            // the type set by the previous stage: "\n체크카드\n" makes the type "체크카드".
            regex = "(?<=[^가-힣])체크(카드)?(?=[^가-힣])";
            Utils.gonggaLog("regex = " + regex);
            p = Pattern.compile(regex);
            m = p.matcher(msg);
            if (m.find()) {
                Utils.gonggaLog("형식이 맞습니다.");

                Utils.gonggaLog("start(): " + m.start() + ", end(): " + m.end());
                Utils.gonggaLog("group(): " + m.group());

                parsedSMS.setType(m.group());

                msg = msg.replace(m.group(), "");
            } else {
                Utils.gonggaLog("형식이 맞지 않습니다.");
            }

            Utils.gonggaLog("msg = " + msg);
            // Finds a masked name. The first lookahead wants a '*' within the first four
            // characters, and the second wants a Hangul letter after at most three leading stars.
            // So "홍*동님" and "***님" match, while unmasked words do not. At most four letters or
            // stars form the body, with an optional "님" or " 님" after it.
            regex = "(?=[ㄱ-ㅎㅏ-ㅣ가-힣]{0,3}\\*)(?=\\*{0,3}[ㄱ-ㅎㅏ-ㅣ가-힣])[ㄱ-ㅎㅏ-ㅣ가-힣*]{2,4}(( 님)|님)?";
            Utils.gonggaLog("regex = " + regex);
            p = Pattern.compile(regex);
            m = p.matcher(msg);
            if (m.find()) {
                Utils.gonggaLog("형식이 맞습니다.");

                Utils.gonggaLog("start(): " + m.start() + ", end(): " + m.end());
                Utils.gonggaLog("group(): " + m.group());

                parsedSMS.setUser_name(m.group());

                msg = msg.replace(m.group(), "");
            } else {
                Utils.gonggaLog("형식이 맞지 않습니다.");
            }

            Utils.gonggaLog("msg = " + msg);
            // Matches running totals such as "누적금액679,780원" or "누적 97,440원". Finding one is enough
            // to mark the message as a payment, even if no amount is found later.
            regex = "총?누적(금액)?[\\s:\\-]?[\\d,\\-]+원";
            Utils.gonggaLog("regex = " + regex);
            p = Pattern.compile(regex);
            m = p.matcher(msg);
            if (m.find()) {
                Utils.gonggaLog("형식이 맞습니다.");

                Utils.gonggaLog("start(): " + m.start() + ", end(): " + m.end());
                Utils.gonggaLog("group(): " + m.group());

                // The prefix ("누적", "총누적" or with "금액") and one space or colon after it are
                // dropped, so a sign written after them becomes the first character. "누적-4,645원" gives
                // "-4,645원" and then -4645, and "누적:354,220원" gives 354220.
                parsedSMS.setMoney_total(SMSParser.to_num(m.group().replaceFirst("^총?누적(금액)?[\\s:]?", "")));

                msg = msg.replace(m.group(), "");
                isMoneyDetected = true;
                Utils.gonggaLog("isMoneyDetected  here");
            } else {
                Utils.gonggaLog("형식이 맞지 않습니다.");
            }

            Utils.gonggaLog("msg = " + msg);
            // The balance label and its amount may be split by a newline, spaces or a tab. "잔액
            // 804,825" gives 804825, and "잔액\n4,968,160원" gives 4968160.
            regex = "잔액(\n| +|\t)?[\\d,\\-]+원?";
            Utils.gonggaLog("regex = " + regex);
            p = Pattern.compile(regex);
            m = p.matcher(msg);
            if (m.find()) {
                Utils.gonggaLog("형식이 맞습니다.");

                Utils.gonggaLog("start(): " + m.start() + ", end(): " + m.end());
                Utils.gonggaLog("group(): " + m.group());

                parsedSMS.setRemain_total(SMSParser.to_num(m.group()));

                msg = msg.replace(m.group(), "");
            } else {
                Utils.gonggaLog("형식이 맞지 않습니다.");
            }

            Utils.gonggaLog("msg = " + msg);
            // The first card form is at least two Hangul letters or the capitals I, K, E, B, C,
            // followed by two to four digits or stars in parentheses, as in "가나(1*2*)". A trailing
            // "의" is matched so it leaves the text too, then trimmed from the stored value:
            // "체크카드(9300)의" is stored as "체크카드(9300)".
            regex = "[ㄱ-ㅎㅏ-ㅣ가-힣IKEBC]{2,}\\([\\d\\*]{2,4}\\)의?";
            Utils.gonggaLog("regex = " + regex);
            p = Pattern.compile(regex);
            m = p.matcher(msg);
            if (m.find()) {
                Utils.gonggaLog("형식이 맞습니다.");

                Utils.gonggaLog("start(): " + m.start() + ", end(): " + m.end());
                Utils.gonggaLog("group(): " + m.group());

                String s = m.group();
                s = s.replace(")의", ")");
                parsedSMS.setCard(s);

                msg = msg.replace(m.group(), "");
            } else {
                Utils.gonggaLog("형식이 맞지 않습니다.");
            }

            // Later card patterns run only while no card is set, each looser than the last. This
            // one takes a name, an optional space and two to four digits or stars that must be
            // followed by a character other than a digit or star, such as "가나카드 2*5*" before a
            // newline.
            if (parsedSMS.getCard() == null) {
                Utils.gonggaLog("msg = " + msg);
                regex = "[ㄱ-ㅎㅏ-ㅣ가-힣KEBCSNH]{2,} ?[\\d\\*]{2,4}(?=[^0-9*])";
                Utils.gonggaLog("regex = " + regex);
                p = Pattern.compile(regex);
                m = p.matcher(msg);
                if (m.find()) {
                    Utils.gonggaLog("형식이 맞습니다.");

                    Utils.gonggaLog("start(): " + m.start() + ", end(): " + m.end());
                    Utils.gonggaLog("group(): " + m.group());

                    parsedSMS.setCard(m.group());

                    msg = msg.replace(m.group(), "");
                } else {
                    Utils.gonggaLog("형식이 맞지 않습니다.");
                }
            }

            // This fallback takes any run of two or more Hangul letters or those capitals,
            // optionally in square brackets. It succeeds whenever such a run remains, so the "카드"
            // fallback further down is reached only when none does.
            if (parsedSMS.getCard() == null) {
                Utils.gonggaLog("msg = " + msg);
                regex = "\\[?[ㄱ-ㅎㅏ-ㅣ가-힣KEBC]{2,}\\]?";
                Utils.gonggaLog("regex = " + regex);
                p = Pattern.compile(regex);
                m = p.matcher(msg);
                if (m.find()) {
                    Utils.gonggaLog("형식이 맞습니다.");

                    Utils.gonggaLog("start(): " + m.start() + ", end(): " + m.end());
                    Utils.gonggaLog("group(): " + m.group());

                    parsedSMS.setCard(m.group());

                    msg = msg.replace(m.group(), "");
                } else {
                    Utils.gonggaLog("형식이 맞지 않습니다.");
                }
            }

            Utils.gonggaLog("msg = " + msg);
            // A matched issuer prefix is joined in front of whatever card value is already set,
            // and the prefix is then removed from the text.
            regex = "\\[하나카드\\]|\\[카카오뱅크\\]|KEB하나|신한";
            Utils.gonggaLog("regex = " + regex);
            p = Pattern.compile(regex);
            m = p.matcher(msg);
            if (m.find()) {
                Utils.gonggaLog("형식이 맞습니다.");

                Utils.gonggaLog("start(): " + m.start() + ", end(): " + m.end());
                Utils.gonggaLog("group(): " + m.group());

                parsedSMS.setCard(m.group() + parsedSMS.getCard());

                msg = msg.replace(m.group(), "");
            } else {
                Utils.gonggaLog("형식이 맞지 않습니다.");
            }

            Utils.gonggaLog("msg = " + msg);
            // This bracketed tag replaces any card value set so far rather than being joined to
            // it.
            regex = "\\[KB\\]";
            Utils.gonggaLog("regex = " + regex);
            p = Pattern.compile(regex);
            m = p.matcher(msg);
            if (m.find()) {
                Utils.gonggaLog("형식이 맞습니다.");

                Utils.gonggaLog("start(): " + m.start() + ", end(): " + m.end());
                Utils.gonggaLog("group(): " + m.group());

                parsedSMS.setCard(m.group());

                msg = msg.replace(m.group(), "");
            } else {
                Utils.gonggaLog("형식이 맞지 않습니다.");
            }

            Utils.gonggaLog("msg = " + msg);
            // Takes a whitespace-free token ending in "은행", or the bare alternative, as the bank.
            // \S+ keeps attached symbols, so "[가나은행] 01/04" gives the bank "[가나은행".
            regex = "\\S+은행|하나";
            Utils.gonggaLog("regex = " + regex);
            p = Pattern.compile(regex);
            m = p.matcher(msg);
            if (m.find()) {
                Utils.gonggaLog("형식이 맞습니다.");

                Utils.gonggaLog("start(): " + m.start() + ", end(): " + m.end());
                Utils.gonggaLog("group(): " + m.group());

                parsedSMS.setBank(m.group());

                msg = msg.replace(m.group(), "");
            } else {
                Utils.gonggaLog("형식이 맞지 않습니다.");
            }

            // Runs only when no card is set, which after the Hangul-run fallback means no such run
            // was left. It takes a token ending in "카드", with an optional closing bracket.
            if (parsedSMS.getCard() == null) {
                Utils.gonggaLog("msg = " + msg);
                regex = "\\S+카드]?";
                Utils.gonggaLog("regex = " + regex);
                p = Pattern.compile(regex);
                m = p.matcher(msg);
                if (m.find()) {
                    Utils.gonggaLog("형식이 맞습니다.");

                    Utils.gonggaLog("start(): " + m.start() + ", end(): " + m.end());
                    Utils.gonggaLog("group(): " + m.group());

                    parsedSMS.setCard(m.group());

                    msg = msg.replace(m.group(), "");
                } else {
                    Utils.gonggaLog("형식이 맞지 않습니다.");
                }
            }

            // A card value without any digit gets the first run of four or more digits, stars or
            // dashes appended directly, with no separator, together with any surrounding
            // parentheses or brackets. A card read as a bracketed tag thus ends in a number such
            // as "078501**554".
            if (parsedSMS.getCard() != null && !parsedSMS.getCard().matches(".*\\d.*")) {
                Utils.gonggaLog("msg = " + msg);
                regex = "\\(?\\[?[\\d\\*-]{4,}\\)?\\]?";
                Utils.gonggaLog("regex = " + regex);
                p = Pattern.compile(regex);
                m = p.matcher(msg);
                if (m.find()) {
                    Utils.gonggaLog("형식이 맞습니다.");

                    Utils.gonggaLog("start(): " + m.start() + ", end(): " + m.end());
                    Utils.gonggaLog("group(): " + m.group());

                    parsedSMS.setCard(parsedSMS.getCard() + m.group());

                    msg = msg.replace(m.group(), "");
                } else {
                    Utils.gonggaLog("형식이 맞지 않습니다.");
                }
            }

            Utils.gonggaLog("msg = " + msg);
            // Count markers like "(1건)" fill no field; they are removed only so they do not end up
            // in the shop name collected from the leftover text. Only a single-digit count
            // matches.
            regex = "(\\(\\d건\\))";
            Utils.gonggaLog("regex = " + regex);
            p = Pattern.compile(regex);
            m = p.matcher(msg);
            if (m.find()) {
                Utils.gonggaLog("형식이 맞습니다.");

                Utils.gonggaLog("start(): " + m.start() + ", end(): " + m.end());
                Utils.gonggaLog("group(): " + m.group());

                msg = msg.replace(m.group(), "");

                Utils.gonggaLog("(1건) 코드 삭제");
            } else {
                Utils.gonggaLog("형식이 맞지 않습니다.");
            }

            // Fallback amount, run only when the transfer branch set no money. The amount must
            // follow whitespace, a slash or "(금액)", and be followed by whitespace, the end, a
            // slash or a dot plus a non-digit; "원" and "원이" are taken along. In "/3,500원/" the
            // match is "/3,500원", and to_num gives 3500. A dot followed by a digit does not end a
            // match, which leaves decimal values for the next stage.
            if (parsedSMS.getMoney() == null) {
                Utils.gonggaLog("parseSMS.getMoney() == null -> try get money");
                Utils.gonggaLog("msg = " + msg);
                regex = "([\\s/]|\\(금액\\))[\\d,\\-]{2,}원?이?(?=\\s|$|/|\\.\\D)";
                Utils.gonggaLog("regex = " + regex);
                p = Pattern.compile(regex);
                m = p.matcher(msg);
                if (m.find()) {
                    Utils.gonggaLog("형식이 맞습니다.");

                    Utils.gonggaLog("start(): " + m.start() + ", end(): " + m.end());
                    Utils.gonggaLog("group(): " + m.group());

                    parsedSMS.setMoney(SMSParser.to_num(m.group()));

                    msg = msg.replace(m.group(), "");
                    isMoneyDetected = true;
                    Utils.gonggaLog("isMoneyDetected  here");
                } else {
                    Utils.gonggaLog("형식이 맞지 않습니다.");
                }
            } else {
                Utils.gonggaLog("parseSMS.getMoney() != null -> skip getting money");
            }

            // Dollar fallback for decimal amounts. The number must follow whitespace or a slash,
            // start with 1-9 and end at whitespace or the end of the text, optionally tagged
            // "(US$)" or "달러". "475.54(US$)" gives 475.54 and "140.85 달러" gives 140.85; the
            // currency itself is not recorded.
            if (parsedSMS.getMoney() == null) {
                Utils.gonggaLog("parseSMS.getMoney() == null -> try get dollars");
                Utils.gonggaLog("msg = " + msg);
                regex = "(?<=[\\s\\/])[1-9][\\d,.\\-]{0,}\\s?((\\(US\\$\\))|(달러))?(?=\\s|$)";
                Utils.gonggaLog("regex = " + regex);
                p = Pattern.compile(regex);
                m = p.matcher(msg);
                if (m.find()) {
                    Utils.gonggaLog("형식이 맞습니다.");

                    Utils.gonggaLog("start(): " + m.start() + ", end(): " + m.end());
                    Utils.gonggaLog("group(): " + m.group());

                    parsedSMS.setMoney(SMSParser.to_num(m.group()));

                    msg = msg.replace(m.group(), "");
                    isMoneyDetected = true;
                    Utils.gonggaLog("isMoneyDetected  here");
                } else {
                    Utils.gonggaLog("형식이 맞지 않습니다.");
                }
            } else {
                Utils.gonggaLog("parseSMS.getMoney() != null -> skip getting dollars");
            }

            Utils.gonggaLog("msg = " + msg);
            // Text starting with "(주)" and followed by Hangul letters is the first shop-name
            // candidate.
            regex = "\\(주\\)[ㄱ-ㅎㅏ-ㅣ가-힣]+";
            Utils.gonggaLog("regex = " + regex);
            p = Pattern.compile(regex);
            m = p.matcher(msg);
            if (m.find()) {
                Utils.gonggaLog("형식이 맞습니다.");

                Utils.gonggaLog("start(): " + m.start() + ", end(): " + m.end());
                Utils.gonggaLog("group(): " + m.group());

                parsedSMS.setShop_name(m.group());

                msg = msg.replace(m.group(), "");
            } else {
                Utils.gonggaLog("형식이 맞지 않습니다.");
            }

            Utils.gonggaLog("msg = " + msg);
            // A second corporate form is joined to any existing shop name with a space, so both
            // forms can appear together.
            regex = "주식회사[ㄱ-ㅎㅏ-ㅣ가-힣]+";
            Utils.gonggaLog("regex = " + regex);
            p = Pattern.compile(regex);
            m = p.matcher(msg);
            if (m.find()) {
                Utils.gonggaLog("형식이 맞습니다.");

                Utils.gonggaLog("start(): " + m.start() + ", end(): " + m.end());
                Utils.gonggaLog("group(): " + m.group());

                if (parsedSMS.getShop_name() == null) {
                    parsedSMS.setShop_name(m.group());
                } else {
                    parsedSMS.setShop_name(parsedSMS.getShop_name() + " " + m.group());
                }

                msg = msg.replace(m.group(), "");
            } else {
                Utils.gonggaLog("형식이 맞지 않습니다.");
            }

            Utils.gonggaLog("msg = " + msg);
            // Whatever text is left is the last shop-name source: the first run of tokens made of
            // word characters, Hangul, parentheses, ￦, dash, '+' or '*', with whitespace between
            // them. Because \s+ also spans newlines, several leftover lines can be taken as one
            // name.
            regex = "[0-9A-Za-z가-힣()￦\\-\\w+*]+(\\s+[0-9A-Za-z가-힣()￦\\-\\w+*]+){0,}";
            Utils.gonggaLog("regex = " + regex);
            p = Pattern.compile(regex);
            m = p.matcher(msg);
            if (m.find()) {
                Utils.gonggaLog("형식이 맞습니다.");

                Utils.gonggaLog("start(): " + m.start() + ", end(): " + m.end());
                Utils.gonggaLog("group(): " + m.group());

                if (parsedSMS.getShop_name() == null) {
                    parsedSMS.setShop_name(m.group());
                } else {
                    parsedSMS.setShop_name(parsedSMS.getShop_name() + " " + m.group());
                }

                msg = msg.replace(m.group(), "");
            } else {
                Utils.gonggaLog("형식이 맞지 않습니다.");
            }

            // Only '\n' is removed, with nothing put in its place, so "A\nB" becomes "AB"; other
            // whitespace stays.
            if (parsedSMS.getShop_name() != null && parsedSMS.getShop_name().contains("\n")) {
                parsedSMS.setShop_name(parsedSMS.getShop_name().replaceAll("\\n", ""));
            }

            Utils.gonggaLog("msg = " + msg);

            Utils.gonggaLog("isMoneyDetected = " + isMoneyDetected);
            Utils.gonggaLog("isPaymentSMS = " + isMoneyDetected);
            Utils.gonggaLog("showAllSMS = " + showAllSMS);
            // Records with no money evidence are kept only when showAllSMS asks for every message.
            if (isMoneyDetected | showAllSMS) {
                arrayParsedSMS.add(parsedSMS);
            }
        }

        return arrayParsedSMS;
    }

    /**
     * Converts amount text to a double by dropping every character other than digits and dots;
     * only a leading '-' is kept, as the sign. "/3,500원" gives 3500 and "-4,645원" gives -4645,
     * while a '-' anywhere else is dropped. On null or empty input, text with no digits left, or
     * several dots, the exception is logged and 0 is returned, so 0 can also mean the text was not
     * a number.
     */
    public static double to_num(String s) {
        double d = 0;
        try {
            if (s.charAt(0) == '-') {
                d = Double.parseDouble(s.charAt(0) + s.substring(1).replaceAll("[^.\\d]", ""));
            } else {
                d = Double.parseDouble(s.replaceAll("[^.\\d]", ""));
            }
        } catch (Exception e) {
            Utils.gonggaLog("SMSParser: to_num(): e.toString" + e.toString());
        } finally {
            Utils.gonggaLog("SMSParser: to_num(): finally");
        }

        Utils.gonggaLog("d = " + d);
        return d;
    }

    /**
     * Builds 53 sample messages in the layouts parse handles and returns them in a new list on
     * each call. Each message is stamped with the same current time, in epoch milliseconds as
     * text.
     */
    public static ArrayList<SMS> getTestSMS() {
        ArrayList<SMS> arrayMockSMS = new ArrayList<>();

        String date = new Date().getTime() + "";

        SMS mockSMS1 = new SMS();
        mockSMS1.setTime(date);
        mockSMS1.setMsg("[Web발신]\n[현대카드]-승인\n홍길*님\n1,500원(일시불)\n마노핀익스프레스신림\n누적:354,220원");
        arrayMockSMS.add(mockSMS1);

        SMS mockSMS2 = new SMS();
        mockSMS2.setTime(date);
        mockSMS2.setMsg("[Web발신]\n하나(6*8*)홍*동님 04/06 15:26 씨유판교 일시불/3,500원/누적-4,645원");
        arrayMockSMS.add(mockSMS2);

        SMS mockSMS3 = new SMS();
        mockSMS3.setTime(date);
        mockSMS3.setMsg("[Web발신]\nKB국민카드 2*5*\n이*수님\n03/25 09:30\n2,200원\n미니스톱판교점\n누적 97,440원");
        arrayMockSMS.add(mockSMS3);

        SMS mockSMS4 = new SMS();
        mockSMS4.setTime(date);
        mockSMS4.setMsg("[Web발신]\n[KB]04/08 21:27\n078501**554\n주식회사개성\n체크카드출금\n13,000");
        arrayMockSMS.add(mockSMS4);

        SMS mockSMS5 = new SMS();
        mockSMS5.setTime(date);
        mockSMS5.setMsg("[Web발신]\n삼성가족카드승인9785\n03/24 18:45\n10,000원\n일시불\n소문난우동");
        arrayMockSMS.add(mockSMS5);

        SMS mockSMS6 = new SMS();
        mockSMS6.setTime(date);
        mockSMS6.setMsg("[Web발신]\nKEB하나 최영*님 4*6*\n일시불 30,000원\n(주)이니 03/23 09:58\n누적 2,368,397원");
        arrayMockSMS.add(mockSMS6);

        SMS mockSMS7 = new SMS();
        mockSMS7.setTime(date);
        mockSMS7.setMsg("[체크.승인]\n22,000원\n씨티BC(1*9*)윤*미님\n01/23 12:34\n매일식당");
        arrayMockSMS.add(mockSMS7);

        SMS mockSMS8 = new SMS();
        mockSMS8.setTime(date);
        mockSMS8.setMsg("[Web발신]\n농협BC(4*8*)한*결님.\n04/14 11:51.\n일시불81,400원.\n누적금액679,780원.\n버거킹 판교유스페");
        arrayMockSMS.add(mockSMS8);

        SMS mockSMS9 = new SMS();
        mockSMS9.setTime(date);
        mockSMS9.setMsg("[Web발신]\n[현대카드]-승인\n***님\n3,400원(일시불)\nSK플래닛판교마트\n누적:612,900원");
        arrayMockSMS.add(mockSMS9);

        SMS mockSMS10 = new SMS();
        mockSMS10.setTime(date);
        mockSMS10.setMsg("[Web발신]\nKB국민체크(6*3*)\n***님\n04/24 12:13\n20,000원\n효소원판교점 사용");
        arrayMockSMS.add(mockSMS10);

        SMS mockSMS11 = new SMS();
        mockSMS11.setTime(date);
        mockSMS11.setMsg("[Web발신]\n홍*동님\n삼성법인6265\n04/22 19:56\n찌개애감동\n16,000원\n일시불\n잔액\n4,968,160원");
        arrayMockSMS.add(mockSMS11);

        SMS mockSMS12 = new SMS();
        mockSMS12.setTime(date);
        mockSMS12.setMsg("[Web발신]\nKEB하나  서민*님 7*5* 일시불     10,000원 롯데쇼핑( 04/18 18:49");
        arrayMockSMS.add(mockSMS12);

        SMS mockSMS13 = new SMS();
        mockSMS13.setTime(date);
        mockSMS13.setMsg("[Web발신]\n신한카드승인 임*희(9*0*) 04/27 21:31 (일시불)39,500원 (주)페어몬트 누적688,800원");
        arrayMockSMS.add(mockSMS13);

        SMS mockSMS14 = new SMS();
        mockSMS14.setTime(date);
        mockSMS14.setMsg("[Web발신]\nKB국민체크(17)\n임*희님\n04/30 22:34\n87,000원\n이꾸\u3000정자점 사용");
        arrayMockSMS.add(mockSMS14);

        SMS mockSMS15 = new SMS();
        mockSMS15.setTime(date);
        mockSMS15.setMsg("[Web발신]\n[KB]05/08 21:44\n078501**554\n365PLUS정자\n체크카드출금\n2,400");
        arrayMockSMS.add(mockSMS15);

        SMS mockSMS16 = new SMS();
        mockSMS16.setTime(date);
        mockSMS16.setMsg("[Web발신]\n[KB]05/17 12:33\n435002**739\n대성할인마트\n체크카드출금\n4,350\n잔액3,172,018");
        arrayMockSMS.add(mockSMS16);

        SMS mockSMS17 = new SMS();
        mockSMS17.setTime(date);
        mockSMS17.setMsg("[Web발신]\nKB*카드\n홍길동님\n05/29 20:52\n320,000원\n우리동물메디컬 취소\n누적 560,060원");
        arrayMockSMS.add(mockSMS17);

        SMS mockSMS18 = new SMS();
        mockSMS18.setTime(date);
        // Reaches the dollar fallback, because a dot followed by a digit stops the won-amount
        // pattern.
        mockSMS18.setMsg("[Web발신]\nKB국민카드\n홍*동님\n10/16 04:39\n475.54(US$)\n미국   GOOGLE * 승인");
        arrayMockSMS.add(mockSMS18);

        SMS mockSMS19 = new SMS();
        mockSMS19.setTime(date);
        mockSMS19.setMsg("[Web발신]\n[SSG.COM 주문완료]\n▶상품명:코카콜라 1.8L*12...\n▶결제금액:28,680원");
        arrayMockSMS.add(mockSMS19);

        SMS mockSMS20 = new SMS();
        mockSMS20.setTime(date);
        mockSMS20.setMsg("[Web발신]\n[현대카드]-승인\n홍길*님\n699,200원(일시불)\nBSP대한항공(￦)\n누적:844,350원");
        arrayMockSMS.add(mockSMS20);

        SMS mockSMS21 = new SMS();
        mockSMS21.setTime(date);
        mockSMS21.setMsg("[Web발신]\nKB국민카드9*9*승인\n조*훈\n55,030원 02개월\n05/15 17:18\nGSSHOP\n누적1,553,956원");
        arrayMockSMS.add(mockSMS21);

        SMS mockSMS22 = new SMS();
        mockSMS22.setTime(date);
        mockSMS22.setMsg("[Web발신]\n신한카드(6932)승인 조*훈 14,600원(일시불)04/17 08:08 11번가-11Pay");
        arrayMockSMS.add(mockSMS22);

        SMS mockSMS23 = new SMS();
        mockSMS23.setTime(date);
        mockSMS23.setMsg("[Web발신]\n[신한체크승인] 조*훈(5611) 04/08 09:33 179,734원 롯데면세점_카  잔액1,005,696원");
        arrayMockSMS.add(mockSMS23);

        SMS mockSMS24 = new SMS();
        mockSMS24.setTime(date);
        mockSMS24.setMsg("[Web발신]\n신한(6932)해외승인 조*훈 140.85 달러      (GB)03/26 12:55 Pet Bucket 누적410,907원");
        arrayMockSMS.add(mockSMS24);

        SMS mockSMS25 = new SMS();
        mockSMS25.setTime(date);
        mockSMS25.setMsg("[Web발신]\n신한카드(6932)취소 조*훈 1,004원(일시불)03/08 13:38 Agoda_NICE 누적6,100원");
        arrayMockSMS.add(mockSMS25);

        SMS mockSMS26 = new SMS();
        mockSMS26.setTime(date);
        mockSMS26.setMsg("[Web발신]\n신한카드(6932)승인 조*훈 244,170원(일시불)03/09 21:50 11번가-11Pay");
        arrayMockSMS.add(mockSMS26);

        SMS mockSMS27 = new SMS();
        mockSMS27.setTime(date);
        // Contains the rejection marker, so parse skips it even with showAllSMS set.
        mockSMS27.setMsg("[Web발신]\n[신한체크거절] 조*훈(9963) 04/08 09:30 177,747원 예금잔액부족 잔액3원");
        arrayMockSMS.add(mockSMS27);

        SMS mockSMS28 = new SMS();
        mockSMS28.setTime(date);
        mockSMS28.setMsg("[Web발신]\nNH카드1*1*승인\n조*훈\n11,990원 (일시불)\n05/15 15:48\n주식회사 카카오");
        arrayMockSMS.add(mockSMS28);

        SMS mockSMS29 = new SMS();
        mockSMS29.setTime(date);
        mockSMS29.setMsg("[Web발신]\nNH카드1*1*자동납부승인\n조*훈 58,500원\nLG U+ 통신요금 자동이체(035120)");
        arrayMockSMS.add(mockSMS29);

        SMS mockSMS30 = new SMS();
        mockSMS30.setTime(date);
        mockSMS30.setMsg("[Web발신]\nNH카드1*1*승인\n조*훈\n74,050원 일시불\n05/07 23:08\nCJ mall\n누적391,134원");
        arrayMockSMS.add(mockSMS30);

        SMS mockSMS31 = new SMS();
        mockSMS31.setTime(date);
        mockSMS31.setMsg("[Web발신]\nNH카드1*1*승인\n조*훈\n53,400원 일시불\n03/31 11:45\n(주)네이버\n누적306,376원");
        arrayMockSMS.add(mockSMS31);

        SMS mockSMS32 = new SMS();
        mockSMS32.setTime(date);
        mockSMS32.setMsg("[Web발신]\nNH카드1*1*승인\n조*훈\n11,990원 (일시불)\n04/13 08:37\n주식회사 카카오 ");
        arrayMockSMS.add(mockSMS32);

        SMS mockSMS33 = new SMS();
        mockSMS33.setTime(date);
        // Single-line transfer form, where 출금 and its amount are read together as type and money.
        mockSMS33.setMsg(" [Web발신] 신한06/24 00:00 110-***-****** 출금 12,000 잔액 550,000 다이소방문");
        arrayMockSMS.add(mockSMS33);

        SMS mockSMS34 = new SMS();
        mockSMS34.setTime(date);
        mockSMS34.setMsg(" [Web발신] 신한06/24 15:35 110-***-****** 입금 22,000 잔액 650,000 메모리의티스토");
        arrayMockSMS.add(mockSMS34);

        SMS mockSMS35 = new SMS();
        mockSMS35.setTime(date);
        mockSMS35.setMsg(" [Web발신]\n 신한06/26 09:51\n 110-***-311960\n 출금    5,000\n 잔액    804,825\n 스프레드");
        arrayMockSMS.add(mockSMS35);

        SMS mockSMS36 = new SMS();
        mockSMS36.setTime(date);
        mockSMS36.setMsg(" [Web발신]\n 신한06/26 09:51\n 110-***-311960\n 입금    5,000\n 잔액    804,825\n 메모리의티스토");
        arrayMockSMS.add(mockSMS36);

        SMS mockSMS37 = new SMS();
        mockSMS37.setTime(date);
        mockSMS37.setMsg("[Web발신]\n신한카드(5785)승인 배*진 201,800원( 5개월)06/28 17:33 지출처 누적3,499,090원");
        arrayMockSMS.add(mockSMS37);

        SMS mockSMS38 = new SMS();
        mockSMS38.setTime(date);
        mockSMS38.setMsg("[Web발신]\n신한06/25 19:24\n110-***-311960\n출금    29,030\n잔액    958,985\n현대해06128");
        arrayMockSMS.add(mockSMS38);

        SMS mockSMS39 = new SMS();
        mockSMS39.setTime(date);
        mockSMS39.setMsg("[Web발신]\n[갤러리아카드]배*진님\n7/5 13:20 일시불\n121,050원 사용\n센터시티 타미힐피거칠드");
        arrayMockSMS.add(mockSMS39);

        SMS mockSMS40 = new SMS();
        mockSMS40.setTime(date);
        mockSMS40.setMsg("[Web발신]\n[갤러리아카드]배*진님\n7/5 13:25 3개월할부\n82,710원 사용\n센터시티 타미힐피거칠드");
        arrayMockSMS.add(mockSMS40);

        SMS mockSMS41 = new SMS();
        mockSMS41.setTime(date);
        mockSMS41.setMsg("[Web발신]\n신한07/10 08:00\n110-***-311960\n출금      1,800\n잔액     79,919\n 365 plus 아산");
        arrayMockSMS.add(mockSMS41);

        SMS mockSMS42 = new SMS();
        mockSMS42.setTime(date);
        mockSMS42.setMsg("[Web발신]\n신한05/05 11:15\n110-***-311960\n출금      4,500\n잔액    356,468\n (주)이비카드");
        arrayMockSMS.add(mockSMS42);

        SMS mockSMS43 = new SMS();
        mockSMS43.setTime(date);
        mockSMS43.setMsg("[Web발신]\n신한05/10 12:08\n110-***-311960\n출금      2,000\n잔액     45,343\n SMS110***31196");
        arrayMockSMS.add(mockSMS43);

        SMS mockSMS44 = new SMS();
        mockSMS44.setTime(date);
        mockSMS44.setMsg("[Web발신]\n신한05/13 13:28\n110-***-311960\n출금      7,500\n잔액    144,803\n (주)이마트  트");
        arrayMockSMS.add(mockSMS44);

        SMS mockSMS45 = new SMS();
        mockSMS45.setTime(date);
        mockSMS45.setMsg("[Web발신]\n하나4*0*승인 배*진 30,000원 일시불 05/21 22:44 (주)부자송산주유소( 누적515,144원");
        arrayMockSMS.add(mockSMS45);

        SMS mockSMS46 = new SMS();
        mockSMS46.setTime(date);
        mockSMS46.setMsg("[Web발신]\n[하나카드]배*진님 JB(주)(가스) 자동이체_KS 42,250원 정상처리");
        arrayMockSMS.add(mockSMS46);

        SMS mockSMS47 = new SMS();
        mockSMS47.setTime(date);
        // Uses the "의" trim on a parenthesised card and the "출금 예정입니다." phrase that is kept out of
        // money.
        mockSMS47.setMsg("[Web발신]\n[카카오뱅크]\n배*진님 체크카드(9300)의 03월 교통이용대금 1,350원이 04/10 출금 예정입니다.");
        arrayMockSMS.add(mockSMS47);

        SMS mockSMS48 = new SMS();
        mockSMS48.setTime(date);
        mockSMS48.setMsg("[Web발신]\n[하나카드]배*진님 LG U+ 통신요금 자동(5*9*) 28,500원 정상처리");
        arrayMockSMS.add(mockSMS48);

        SMS mockSMS49 = new SMS();
        mockSMS49.setTime(date);
        mockSMS49.setMsg("[Web발신]\n[신한체크승인] 문*영(6123) 09/30 10:39 (금액)4,700원 아주대학교의료원");
        arrayMockSMS.add(mockSMS49);

        SMS mockSMS50 = new SMS();
        mockSMS50.setTime(date);
        // Uses the "(1건)" count removal and has a date with no time.
        mockSMS50.setMsg("롯데6*8* 승인\n장*우\n114,912원(1건)\n11/10\n지역건강자동이체_건강보험공단\n");
        arrayMockSMS.add(mockSMS50);

        SMS mockSMS51 = new SMS();
        mockSMS51.setTime(date);
        // Uses the time form with seconds and a fraction.
        mockSMS51.setMsg("[Web발신]\n[신한은행] 01/04\n10:31:17.65\n[110-***-238672]\n지급 10,000원\n((재)선교유지재단)");
        arrayMockSMS.add(mockSMS51);

        SMS mockSMS52 = new SMS();
        mockSMS52.setTime(date);
        // Uses the slash-separated, dot-dated branch.
        mockSMS52.setMsg("제주카드(*882)\n승인 470,000원/02.09 18:24/06개월/누적 1,248,988원/수학의힘학원");
        arrayMockSMS.add(mockSMS52);

        SMS mockSMS53 = new SMS();
        mockSMS53.setTime(date);
        mockSMS53.setMsg("IBK기업BC(6337) 권*준 님\n체크카드\n13,500원 체크 승인\n06/20 10:32\n(주)알라딘커뮤니케이션\n(서울 중구 통일로 92 14-15층) 0215884954");
        arrayMockSMS.add(mockSMS53);

        return arrayMockSMS;
    }
}
