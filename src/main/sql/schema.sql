-- jcon database schema (PostgreSQL). Load into a new, empty database:
--   psql -h localhost -U jcon -d jcon -f src/main/sql/schema.sql
-- Ids of owner, executable, host, task and job come from the sequences below (the DAOs'
-- createNew*Id statements); they start at 1000 so rows seeded with explicit ids stay below them.

CREATE SEQUENCE owner_seq START 1000;
CREATE SEQUENCE exec_seq START 1000;
CREATE SEQUENCE host_seq START 1000;
CREATE SEQUENCE task_seq START 1000;
CREATE SEQUENCE job_seq START 1000;

CREATE TABLE status (
  status_id   INTEGER PRIMARY KEY,
  description VARCHAR(20) NOT NULL UNIQUE
);

CREATE TABLE owner (
  owner_id   INTEGER PRIMARY KEY DEFAULT nextval('owner_seq'),
  user_name  VARCHAR(8) NOT NULL UNIQUE,
  first_name VARCHAR(32) NOT NULL,
  last_name  VARCHAR(32) NOT NULL,
  email      VARCHAR(32) NOT NULL,
  telephone  VARCHAR(32) NOT NULL
);

CREATE TABLE executable (
  exec_id     INTEGER PRIMARY KEY DEFAULT nextval('exec_seq'),
  name        VARCHAR(64) NOT NULL,
  version     VARCHAR(32),
  description VARCHAR(128) NOT NULL
);

CREATE TABLE host (
  host_id INTEGER PRIMARY KEY DEFAULT nextval('host_seq'),
  name    VARCHAR(256) NOT NULL UNIQUE
);

-- submitted is 0 until updateTaskSubmitted sets it to 1 with the submission time.
CREATE TABLE task (
  task_id         INTEGER PRIMARY KEY DEFAULT nextval('task_seq'),
  name            VARCHAR(256),
  description     TEXT,
  owner_id        INTEGER NOT NULL REFERENCES owner (owner_id),
  priority        INTEGER NOT NULL DEFAULT 0,
  submitted       INTEGER NOT NULL DEFAULT 0,
  submission_time TIMESTAMP
);

-- Job trees in the nested-set model: each job holds the low and high values of its subtree
-- within its task; parent_id 0 marks a root, and the root with low 0 is the task's goal.
-- Rows are first inserted under task_id 0 and parent_id 0, then given their real values, so
-- neither column references another table.
CREATE TABLE job (
  job_id          INTEGER PRIMARY KEY DEFAULT nextval('job_seq'),
  task_id         INTEGER NOT NULL,
  parent_id       INTEGER NOT NULL DEFAULT 0,
  low             INTEGER NOT NULL,
  high            INTEGER NOT NULL,
  operator        VARCHAR(8),
  exec_id         INTEGER NOT NULL REFERENCES executable (exec_id),
  status_id       INTEGER NOT NULL REFERENCES status (status_id),
  start_time      TIMESTAMP,
  completion_time TIMESTAMP,
  input_name      VARCHAR(1024),
  output_name     VARCHAR(1024),
  error_name      VARCHAR(1024),
  cmd_templ       TEXT,
  work_dir_name   VARCHAR(1024),
  environment     TEXT,
  queue           VARCHAR(64),
  batch_id        INTEGER,
  max_retry_count INTEGER NOT NULL DEFAULT 0,
  retry_count     INTEGER NOT NULL DEFAULT 0,
  exit_value      INTEGER
);

-- Hosts a batch job ran on. A job's rows are deleted after the job itself, in the same
-- transaction, so the reference to job is checked at commit.
CREATE TABLE job_host (
  job_id  INTEGER NOT NULL REFERENCES job (job_id) DEFERRABLE INITIALLY DEFERRED,
  host_id INTEGER NOT NULL REFERENCES host (host_id)
);

-- Past states of jobs, for the record (exported by DBXMLExporter).
CREATE TABLE job_history (
  job_id      INTEGER NOT NULL,
  status_id   INTEGER NOT NULL REFERENCES status (status_id),
  exit_value  INTEGER,
  retry_count INTEGER,
  change_time TIMESTAMP NOT NULL DEFAULT CURRENT_TIMESTAMP
);

-- Ids as in uk.ac.dorlaza.jcon.job.Status, descriptions as StatusDefaultImpl accepts them.
INSERT INTO status (status_id, description) VALUES (1, 'WAITING');
INSERT INTO status (status_id, description) VALUES (2, 'READY');
INSERT INTO status (status_id, description) VALUES (3, 'STARTED');
INSERT INTO status (status_id, description) VALUES (4, 'COMPLETED');
INSERT INTO status (status_id, description) VALUES (5, 'FAILED');
INSERT INTO status (status_id, description) VALUES (6, 'CANCELLED');
INSERT INTO status (status_id, description) VALUES (7, 'SKIPPED');

-- seed data
-- Executable 1 runs as the goal job that the protocols put at the root of each task
-- (AbstractProtocol.createEmptyBatchJob); 2-15 are the executables that
-- uk/ac/dorlaza/jcon/protocol/ConfigurableProtocol.properties names under these ids.
INSERT INTO executable (exec_id, name, version, description) VALUES (1, 'true', NULL, 'No-op goal job of a task');
INSERT INTO executable (exec_id, name, version, description) VALUES (2, 'blastall', '2.2', 'BLASTN against D. discoideum repeats');
INSERT INTO executable (exec_id, name, version, description) VALUES (3, 'blastall', '2.2', 'BLASTN against D. discoideum rDNA');
INSERT INTO executable (exec_id, name, version, description) VALUES (4, 'blastall', '2.2', 'BLASTN against D. discoideum ESTs');
INSERT INTO executable (exec_id, name, version, description) VALUES (5, 'blastall', '2.2', 'BLASTN against the D. discoideum HAPPY map');
INSERT INTO executable (exec_id, name, version, description) VALUES (6, 'blastall', '2.2', 'BLASTX against SWALL');
INSERT INTO executable (exec_id, name, version, description) VALUES (7, 'blastall', '2.2', 'BLASTP against SWALL');
INSERT INTO executable (exec_id, name, version, description) VALUES (8, 'blast2tab', NULL, 'BLAST output to feature table');
INSERT INTO executable (exec_id, name, version, description) VALUES (9, 'geneid', NULL, 'geneid gene prediction');
INSERT INTO executable (exec_id, name, version, description) VALUES (10, 'geneid2tab', NULL, 'geneid output to feature table');
INSERT INTO executable (exec_id, name, version, description) VALUES (11, 'merge2embl', NULL, 'Merge sequence and features into EMBL');
INSERT INTO executable (exec_id, name, version, description) VALUES (12, 'create_ids', NULL, 'Give EMBL features identifiers');
INSERT INTO executable (exec_id, name, version, description) VALUES (13, 'translate_features', NULL, 'Translate EMBL CDS features');
INSERT INTO executable (exec_id, name, version, description) VALUES (14, 'tRNAscan-SE', NULL, 'tRNAscan-SE tRNA search');
INSERT INTO executable (exec_id, name, version, description) VALUES (15, 'trnascanse2tab', NULL, 'tRNAscan-SE output to feature table');
-- The execution and submission host that the LSF stand-in (stubs/lsf) reports.
INSERT INTO host (host_id, name) VALUES (1, 'localhost');
