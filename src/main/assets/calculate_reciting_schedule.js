// The reciting schedule: when a word of a given level is due again, and which of the user's words are due now.
// Run by Rhino (CalculateJsUtils, WordLearningRequest). The server hands out the same script as
// words_review/index.js, which replaces this copy once downloaded.

// Milliseconds to wait after a word was last remembered, by its level (0 .. 8; level 9 is mastered).
var TIME_INTERVALS = [
    0,                  // 0: new word, due at once
    5 * 60 * 1000,      // 1: 5 minutes
    30 * 60 * 1000,     // 2: 30 minutes
    12 * 3600 * 1000,   // 3: 12 hours
    24 * 3600 * 1000,   // 4: 1 day
    2 * 86400 * 1000,   // 5: 2 days
    4 * 86400 * 1000,   // 6: 4 days
    7 * 86400 * 1000,   // 7: 7 days
    15 * 86400 * 1000,  // 8: 15 days
    30 * 86400 * 1000   // 9: 30 days
];

function getTimeIntervalArray() {
    return TIME_INTERVALS.join(",");
}

// userWordsJson: "[{id, wordId, lastRememberTime, level}, ...]" (the rows of the user's dictionary).
// Returns the JSON text "[{id: <row id>}, ...]" of the words due now, the longest overdue first.
// mode: the schedule the caller asks for; the app asks for 2, the due words.
function calculateRecitingScheduleByStr(mode, userWordsJson) {
    var words = JSON.parse(String(userWordsJson));
    var now = new Date().getTime();
    var due = [];
    for (var i = 0; i < words.length; i++) {
        var w = words[i];
        var level = w.level < 0 ? 0 : w.level;
        if (level >= 9) {
            continue;
        }
        var dueTime = w.lastRememberTime + TIME_INTERVALS[level];
        if (dueTime <= now) {
            due.push({id: w.id, dueTime: dueTime});
        }
    }
    due.sort(function (a, b) { return a.dueTime - b.dueTime; });
    var result = [];
    for (var j = 0; j < due.length; j++) {
        result.push({id: due[j].id});
    }
    return JSON.stringify(result);
}
