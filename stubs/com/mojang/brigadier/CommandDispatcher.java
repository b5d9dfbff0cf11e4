// Stand-in for Mojang Brigadier's CommandDispatcher: parses and runs space-separated command lines
// and lists suggestions. A node the source may not use is unknown to it; literals win over arguments.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;
import com.mojang.brigadier.tree.CommandNode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Unlike Brigadier, which reads input with a StringReader so that an argument can span spaces,
 * this dispatcher splits on spaces and gives each node exactly one word. Suggestions come back as
 * a plain list, not a CompletableFuture of Suggestions.
 */
public class CommandDispatcher<S> {
    private final CommandNode<S> root = new CommandNode<>("", null, null, source -> true, null);

    public void register(LiteralArgumentBuilder<S> command) {
        root.children.add(command.build());
    }

    public int execute(String input, S source) throws CommandSyntaxException {
        Map<String, Object> arguments = new HashMap<>();
        String[] words = input.trim().split(" +");
        CommandNode<S> node = walk(words, words.length, source, arguments);
        if (node == null || node.command == null) throw new CommandSyntaxException("Unknown or incomplete command: " + input);
        return node.command.run(new CommandContext<>(source, arguments));
    }

    /** The suggestions for the last, partial word of input. */
    public List<String> getCompletionSuggestions(String input, S source) throws CommandSyntaxException {
        String[] words = input.split(" ", -1);
        Map<String, Object> arguments = new HashMap<>();
        CommandNode<S> node = walk(words, words.length - 1, source, arguments);
        List<String> result = new ArrayList<>();
        if (node == null) return result;
        String partial = words[words.length - 1];
        int start = input.length() - partial.length();
        for (CommandNode<S> child : node.children) {
            if (!child.requirement.test(source)) continue;
            // Only the partial word is lowercased here, while Brigadier lowercases the literal as
            // well.
            if (child.type == null && child.name.startsWith(partial.toLowerCase(Locale.ROOT))) {
                result.add(child.name);
            } else if (child.suggestions != null) {
                result.addAll(child.suggestions.getSuggestions(new CommandContext<>(source, arguments),
                        new SuggestionsBuilder(input, start)).join().getList());
            }
        }
        return result;
    }

    private CommandNode<S> walk(String[] words, int count, S source, Map<String, Object> arguments) {
        CommandNode<S> node = root;
        for (int i = 0; i < count && node != null; i++) {
            node = child(node, words[i], source, arguments);
        }
        return node;
    }

    private CommandNode<S> child(CommandNode<S> node, String word, S source, Map<String, Object> arguments) {
        for (CommandNode<S> child : node.children) {
            if (child.type == null && child.name.equals(word) && child.requirement.test(source)) return child;
        }
        for (CommandNode<S> child : node.children) {
            if (child.type == null || !child.requirement.test(source)) continue;
            try {
                arguments.put(child.name, child.type.parse(word));
                return child;
            } catch (CommandSyntaxException notThisOne) {
                // try the next argument node
            }
        }
        return null;
    }
}
