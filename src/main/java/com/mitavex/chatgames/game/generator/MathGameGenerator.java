/*
 * Generates an arithmetic question. The enabled operators are collected from the settings and one
 * is picked at random. Each branch chooses its operands so that the answer is a whole number. The
 * result is the prefixed question text, with that number as the only accepted answer.
 */
package com.mitavex.chatgames.game.generator;

import com.mitavex.chatgames.config.MainConfig;
import com.mitavex.chatgames.config.ModLanguage;
import com.mitavex.chatgames.game.ChatGame;
import com.mitavex.chatgames.game.GameCategory;
import com.mitavex.chatgames.game.SimpleGeneratedChatGame;
import com.mitavex.chatgames.util.RandomUtil;
import com.mitavex.chatgames.util.Tr;

import java.util.ArrayList;
import java.util.List;

public class MathGameGenerator {

    public ChatGame generate(MainConfig.MathSettings settings, ModLanguage language) {
        // The prefix comes from the "gen.solve" text with an empty argument, and each branch
        // appends its operand expression to it.
        String solvePrefix = Tr.t(language, "gen.solve", "");
        List<String> operations = new ArrayList<>();
        if (settings.isAllowAddition()) {
            operations.add("+");
        }
        if (settings.isAllowSubtraction()) {
            operations.add("-");
        }
        if (settings.isAllowMultiplication()) {
            operations.add("*");
        }
        if (settings.isAllowDivision()) {
            operations.add("/");
        }
        String operation = RandomUtil.pickRandom(operations);
        // A null pick falls back to addition, so the switch always has an operator.
        if (operation == null) {
            operation = "+";
        }
        int a = RandomUtil.nextInt(settings.getMinNumber(), settings.getMaxNumber());
        int b = RandomUtil.nextInt(settings.getMinNumber(), settings.getMaxNumber());
        int answer;
        String body;
        String question;
        switch (operation) {
            case "-" -> {
                // Swapping keeps the result non-negative: a=3, b=9 becomes "9 - 3" with answer 6.
                if (b > a) {
                    int tmp = a;
                    a = b;
                    b = tmp;
                }
                answer = a - b;
                body = a + " - " + b;
                question = solvePrefix + body;
            }
            case "*" -> {
                // Multiplication ignores the configured number range and redraws both factors from
                // 1 to 12.
                a = RandomUtil.nextInt(1, 12);
                b = RandomUtil.nextInt(1, 12);
                answer = a * b;
                body = a + " x " + b;
                question = solvePrefix + body;
            }
            case "/" -> {
                b = RandomUtil.nextInt(1, 10);
                answer = RandomUtil.nextInt(1, 12);
                // The dividend is built from the divisor and the quotient, so the division is
                // always exact: b=4 and answer=7 give "28 / 4" with answer 7.
                a = b * answer;
                body = a + " / " + b;
                question = solvePrefix + body;
            }
            default -> {
                answer = a + b;
                body = a + " + " + b;
                question = solvePrefix + body;
            }
        }
        return new SimpleGeneratedChatGame(GameCategory.MATH, question, List.of(String.valueOf(answer)), String.valueOf(answer), Tr.all("gen.solve", body));
    }
}
